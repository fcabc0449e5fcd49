/*
 * Holds an optional id and quizzes count; every field defaults to null.
 */
package com.talnenia.connect.model

data class AttemptsItem(
	val id: String? = null,
	val quizzes: Int? = null
)
