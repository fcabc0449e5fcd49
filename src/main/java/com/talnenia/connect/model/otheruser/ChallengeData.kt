/*
 * Three nullable challenge counts, each null unless passed to the constructor.
 */
package com.talnenia.connect.model.otheruser

data class ChallengeData(
    val challenged: Int? = null,
    val challengeCreated: Int? = null,
    val accepted: Int? = null
)
