/*
 * Holds a nullable name and marks, plus totalScores, which defaults to zero.
 */
package com.talnenia.connect.model.score

data class RespNewQuizScoreList(
    val name: String? = null,
    val marks: Float? = null,
    val totalScores: Int = 0
)
