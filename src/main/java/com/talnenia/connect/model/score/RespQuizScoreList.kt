/*
 * Wraps AttemptItem entries; an absent list stays null rather than empty.
 */
package com.talnenia.connect.model.score

data class RespQuizScoreList(
	val attempt: List<AttemptItem>? = null
)
