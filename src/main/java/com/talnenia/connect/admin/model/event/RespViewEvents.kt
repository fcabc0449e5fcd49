/*
 * Holds one event record whose sixteen read-only properties are all nullable and default to null,
 * so any subset may be left unset.
 */
package com.talnenia.connect.admin.model.event

/**
 * deletedAt alone is typed Any?, and batches nests BatchesItem entries, which data-class equality
 * and copy also cover.
 */
data class RespViewEvents(

	val isUrgent: Boolean? = null,

	val color: String? = null,

	val description: String? = null,

	val createdAt: String? = null,

	val eventType: String? = null,

	val sendNotification: Boolean? = null,

	val title: String? = null,

	val userId: String? = null,

	val orgId: String? = null,

	val batches: List<BatchesItem>? = null,

	val deletedAt: Any? = null,

	val scheduleStart: String? = null,

	val updatedAt: String? = null,

	val V: Int? = null,

	val scheduleEnd: String? = null,

	val _id: String? = null
)
