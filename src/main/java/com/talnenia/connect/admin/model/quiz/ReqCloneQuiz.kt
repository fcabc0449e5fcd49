/*
 * Mutable request pairing a quiz id with an org id; both start null.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqCloneQuiz(
    var quizId: String? = null,
    var orgId: String? = null
)
