/*
 * Holds two optional counts, totalQuiz and totalQuestion, each null unless set.
 */
package com.talnenia.connect.model.otheruser

data class Quiz(
    val totalQuiz : Int? = null,
    val totalQuestion : Int? = null
)
