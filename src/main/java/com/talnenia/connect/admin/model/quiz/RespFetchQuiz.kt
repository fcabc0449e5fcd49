/*
 * Read-only pairing of one nullable quiz with a nullable list of CoursewiseItem entries.
 */
package com.talnenia.connect.admin.model.quiz

data class RespFetchQuiz(
    val quiz: Quiz? = null,
    val coursewise : List<CoursewiseItem?>? = null
)
