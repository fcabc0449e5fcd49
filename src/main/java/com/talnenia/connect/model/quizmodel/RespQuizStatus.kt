/*
 * Nullable time spent, resume flag, attempt id and status; missing values stay null.
 */
package com.talnenia.connect.model.quizmodel

data class RespQuizStatus(

    val timeSpent: Int? = null,
    val isResume: Boolean? = null,
    val attemptId: String? = null,
    val status: Boolean? = null
)
