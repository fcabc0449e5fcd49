/*
 * Quiz entry within a batch, holding ids and schedule start/end strings.
 */
package com.talnenia.connect.model.batch

data class QuizzesItem(
	val scheduleStart: String? = null,
	val quizId: String? = null,
	val scheduleEnd: String? = null,
	val id: String? = null
)
