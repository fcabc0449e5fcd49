/*
 * Holds two nullable quiz counts, and each one defaults to null.
 */
package com.talnenia.connect.model.profile

data class Quiz(
    val totalQuiz: Int? = null,
    val totalQuestion: Int? = null
)
