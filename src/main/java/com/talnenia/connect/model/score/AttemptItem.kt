/*
 * Holds one attempt's quiz id, name, marks and total scores, each nullable.
 */
package com.talnenia.connect.model.score

data class AttemptItem(
	val totalScores: Int? = null,
	val quizId: String? = null,
	val name: String? = null,
	val marks: Int? = null
)
