/*
 * Immutable pair of an optional message and practiceAttemptId, both defaulting to null.
 */
package com.talnenia.connect.model.follow

data class RespInitializeChallenge(

	val message: String? = null,

	val practiceAttemptId: String? = null
)
