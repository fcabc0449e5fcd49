/*
 * Request body for a single answer within an attempt, with chosen options and a question type.
 */
package com.talnenia.connect.model.practice

data class ReqStoreChallengeAnswer(
    var practiceAttemptId: String? = null,
    var questionId: String? = null,
    var responseTime: Long? = null,
    var options: List<String>? = null,
    var questionType: String? = null,
)
