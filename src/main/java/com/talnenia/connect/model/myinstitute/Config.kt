/*
 * Holds four nullable integer allowances for batches, quizzes, questions and students.
 */
package com.talnenia.connect.model.myinstitute

data class Config(
    val batchesAllowed: Int? = null,
    val quizzesAllowed: Int? = null,
    val questionsAllowed: Int? = null,
    val studentsAllowed: Int? = null
)
