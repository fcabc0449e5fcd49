/*
 * Holds one record's quiz fields, settings and nested quiz details as nullable properties, each
 * defaulting to null, so an instance can be built from any subset.
 */
package com.talnenia.connect.admin.model.quiz

/**
 * As a data class, equals, hashCode and copy() cover all seventeen constructor properties.
 */
data class DeletedItem(
    val settings: Settings? = null,
    val instructions: List<Any>? = null,
    val quizType: Int? = null,
    val createdAt: String? = null,
    val published: Boolean? = null,
    val orgId: String? = null,
    val duration: Int? = null,
    val deletedAt: String? = null,
    val updatedAt: String? = null,
    val createdBy: String? = null,
    val V: Int? = null,
    val name: String? = null,
    val id: String? = null,
    val courseId: String? = null,
    val scheduleStart: String? = null,
    val scheduleEnd: String? = null,
    val quizDetails: QuizDetails? = null,
)
