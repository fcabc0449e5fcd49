/*
 * Holds a question id with its options and answer, all nullable and Serializable.
 */
package com.talnenia.connect.model

import java.io.Serializable

data class ResponsesItem(

	val questionId: String? = null,

	val options: List<String>? = null,

	val answer: String? = null

):Serializable
