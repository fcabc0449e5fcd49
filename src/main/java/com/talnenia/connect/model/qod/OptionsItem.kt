package com.talnenia.connect.model.qod

import java.io.Serializable

/**
 * correct is nullable, so callers must treat null as separate from false. Serializable so it can
 * be written as part of RespQuestionOfDay's options list.
 */
data class OptionsItem(
	val correct: Boolean? = null,
	val _id: String? = null,
	val value: String? = null
) : Serializable
