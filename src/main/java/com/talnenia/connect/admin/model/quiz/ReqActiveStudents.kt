/*
 * Request holding a single mutable quiz id, which stays null until assigned.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqActiveStudents(
    var quizId: String? = null
)
