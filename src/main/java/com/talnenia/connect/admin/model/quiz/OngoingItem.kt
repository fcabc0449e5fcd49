/*
 * One scheduled quiz entry: start and end strings, a deletion marker and nested details.
 */
package com.talnenia.connect.admin.model.quiz

data class OngoingItem(
	val deletedAt: Any? = null,
	val scheduleStart: String? = null,
	val scheduleEnd: String? = null,
	val quizDetails: QuizDetails? = null
)
