/*
 * Same shape as ReqCloneQuiz: a nullable quiz id and org id, both settable.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqDeleteQuiz(
    var quizId: String? = null,
    var orgId: String? = null
)
