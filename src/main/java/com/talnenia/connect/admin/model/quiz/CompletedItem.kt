/*
 * Read-only quiz details plus schedule bounds, where every field defaults to null.
 */
package com.talnenia.connect.admin.model.quiz

data class CompletedItem(

	val deletedAt: Any? = null,

	val scheduleStart: String? = null,

	val scheduleEnd: String? = null,

	val quizDetails: QuizDetails? = null,

	)
