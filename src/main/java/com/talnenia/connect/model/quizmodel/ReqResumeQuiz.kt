/*
 * A data class pairing mutable attempt and user ids, both null by default.
 */
package com.talnenia.connect.model.quizmodel

data class ReqResumeQuiz(
    var attemptId: String? = null,
    var userId: String? = null
)
