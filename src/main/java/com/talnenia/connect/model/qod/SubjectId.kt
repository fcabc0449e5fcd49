package com.talnenia.connect.model.qod

/**
 * Name and id both default to null, so either may be missing.
 */
data class SubjectId(
	val name: String? = null,
	val _id: String? = null
)
