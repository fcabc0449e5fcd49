/*
 * Describes one quiz by id, name, duration and attempt count, all nullable.
 */
package com.talnenia.connect.model.score

data class RespQuizList(
	val duration: Int? = null,
	val quizId: String? = null,
	val name: String? = null,
	val totalAttempt: Int? = null
)
