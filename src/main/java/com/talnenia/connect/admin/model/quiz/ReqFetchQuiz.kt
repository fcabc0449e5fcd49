/*
 * Request carrying only a mutable org id, which is null by default.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqFetchQuiz(
    var orgId: String? = null
)
