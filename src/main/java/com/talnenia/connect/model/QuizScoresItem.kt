/*
 * Holds a nullable id and totalMarks, each defaulting to null.
 */
package com.talnenia.connect.model

data class QuizScoresItem(
	val id: String? = null,
	val totalMarks: Int? = null
)
