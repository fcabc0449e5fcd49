/*
 * Request with a nullable quiz id and org id, each left null unless set.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqQuizBatch(
    var quizId: String? = null,
    var orgId: String? = null
)
