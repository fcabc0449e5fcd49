/*
 * Immutable record of a quiz's settings, instructions, timing, ownership and identifiers; every
 * field is nullable and defaults to null, so any subset may be supplied.
 */
package com.talnenia.connect.admin.model.quiz

data class QuizDetails(
	val settings: Settings? = null,
	val instructions: List<String>? = null,
	val quizType: Int? = null,
	val createdAt: String? = null,
	val published: Boolean? = null,
	val orgId: String? = null,
	val duration: Int? = null,
	val deletedAt: Any? = null,
	val updatedAt: String? = null,
	val createdBy: String? = null,
	val V: Int? = null,
	val name: String? = null,
	val _id: String? = null,
	val courseId: String? = null
)
