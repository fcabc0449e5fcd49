/*
 * Pairs a nullable id with a nullable quizzes count; both default null.
 */
package com.talnenia.connect.model

data class DoubtsAnswered(
	val id: String? = null,
	val quizzes: Int? = null
)
