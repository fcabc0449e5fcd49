/*
 * Models one batch record; every property is nullable with a null default, including the list of
 * scheduled quizzes.
 */
package com.talnenia.connect.model.batch

data class Batches(
	val deletedAt: Any? = null,
	val totalQuizConducted: Int? = null,
	val updatedAt: String? = null,
	val V: Int? = null,
	val name: String? = null,
	val startedAt: String? = null,
	val createdAt: String? = null,
	val _id: String? = null,
	val quizzes: List<QuizzesItem?>? = null,
	val users: String? = null,
	val content: List<Any?>? = null
)
