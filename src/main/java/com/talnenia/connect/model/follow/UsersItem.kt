/*
 * Holds one user's entry with correct and incorrect counts; every field is optional and null by
 * default.
 */
package com.talnenia.connect.model.follow

/**
 * Fields typed Any? accept values of any type, so readers must check the type themselves.
 */
data class UsersItem(
	val practiceAttemptId: Any? = null,
	val correct: Int? = null,
	val incorrect: Int? = null,
	val _id: String? = null,
	val userId: String? = null,
	val acceptedAt: Any? = null,
	val finishedAt: Any? = null
)
