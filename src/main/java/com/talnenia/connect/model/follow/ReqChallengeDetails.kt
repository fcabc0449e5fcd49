/*
 * Holds one mutable challengeId, null until a caller assigns it.
 */
package com.talnenia.connect.model.follow

data class ReqChallengeDetails(
	var challengeId: String? = null,

	)
