/*
 * Carries a reassignable practiceAttemptId, null until it is set.
 */
package com.talnenia.connect.model

data class ReqFInshChallenge(
        var practiceAttemptId: String? = null
)
