package com.talnenia.connect.model.qod

/**
 * correct is nullable, so callers must treat null as separate from false.
 */
data class OptionsItem(
	val correct: Boolean? = null,
	val _id: String? = null,
	val value: String? = null
)
