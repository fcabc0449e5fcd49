/*
 * Holds a record's quiz fields as nullable properties that all default to null, so any may be left
 * out.
 */
package com.talnenia.connect.admin.model.quiz

/**
 * Unlike DeletedItem, deletedAt is typed Any? and the identifier is _id.
 */
data class DraftsItem(
	val settings: Settings? = null,
	val instructions: List<Any>? = null,
	val quizType: Int? = null,
	val createdAt: String? = null,
	val published: Boolean? = null,
	val orgId: String? = null,
	val duration: Int? = null,
	val deletedAt: Any? = null,
	val updatedAt: String? = null,
	val V: Int? = null,
	val name: String? = null,
	val _id: String? = null,
	val courseId: String? = null,
	val createdBy: String? = null,
)
