/*
 * Request carrying an org id and a user id, both nullable and mutable.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqFetchFacultyQuiz(
    var orgId: String? = null,
    var userId: String? = null
)
