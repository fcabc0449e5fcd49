/*
 * Holds a single mutable challengeId that stays null until it is assigned.
 */
package com.talnenia.connect.model.practice

data class ReqChallengeDetails(
    var challengeId: String? = null
)
