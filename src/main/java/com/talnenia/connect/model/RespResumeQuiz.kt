/*
 * Holds an id and a ResponsesItem list, so ResponsesItem must also be Serializable.
 */
package com.talnenia.connect.model

import java.io.Serializable

data class RespResumeQuiz(

	val responses: List<ResponsesItem>? = null,

	val id: String? = null
):Serializable
