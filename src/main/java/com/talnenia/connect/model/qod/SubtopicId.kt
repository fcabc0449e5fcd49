/*
 * Pairs an optional name and _id and, unlike SubtopicItem, is not Serializable.
 */
package com.talnenia.connect.model.qod

data class SubtopicId(
	val name: String? = null,
	val _id: String? = null
)
