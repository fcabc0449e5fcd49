/*
 * Immutable record of a date, a quiz id and a message, with deletedAt left untyped as Any.
 */
package com.talnenia.connect.model.qod

data class RespQod(

	val date: String? = null,

	val deletedAt: Any? = null,

	val quizId: String? = null,

	val message: String? = null
)
