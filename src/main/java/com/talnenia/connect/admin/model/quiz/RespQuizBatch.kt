/*
 * Read-only batch name and id with a nullable list of non-null QuizzesItem entries.
 */
package com.talnenia.connect.admin.model.quiz

data class RespQuizBatch(
    val batchName: String? = null,
    val batchId: String? = null,
    val quizzes: List<QuizzesItem>? = null
)
