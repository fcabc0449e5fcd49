/*
 * Quiz metadata of duration, name, id and published flag; deletedAt is untyped and nullable.
 */
package com.talnenia.connect.model.dashboard

data class QuizDetails(

	val duration: Int? = null,

	val deletedAt: Any? = null,

	val name: String? = null,

	val id: String? = null,

	val published: Boolean? = null
)
