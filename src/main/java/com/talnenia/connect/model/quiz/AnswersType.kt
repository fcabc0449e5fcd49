/*
 * Mutable record of one answer: its type, answer strings, status and time, with status and time
 * defaulting to zero.
 */
package com.talnenia.connect.model.quiz

data class AnswersType(

	var type: String? = null,
	var answer: List<String>? = null,
	var status: Int? = 0,
	var time: Long? = 0
)
