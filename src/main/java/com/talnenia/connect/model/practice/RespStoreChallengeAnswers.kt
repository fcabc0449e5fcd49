/*
 * Carries only an optional message; a no-argument instance leaves it null.
 */
package com.talnenia.connect.model.practice

data class RespStoreChallengeAnswers(
    val message: String? = null
)
