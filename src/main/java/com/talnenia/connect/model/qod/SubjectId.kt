package com.talnenia.connect.model.qod

import java.io.Serializable

/**
 * Name and id both default to null, so either may be missing. Serializable so it can be written
 * as part of RespQuestionOfDay.
 */
data class SubjectId(
	val name: String? = null,
	val _id: String? = null
) : Serializable
