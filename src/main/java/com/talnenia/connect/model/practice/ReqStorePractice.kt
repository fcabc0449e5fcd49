/*
 * Request body that pairs an attempt id and a question id with the chosen options; every field is
 * nullable and defaults to null.
 */
package com.talnenia.connect.model.practice

data class ReqStorePractice(
    var practiceAttemptId: String? = null,
    var questionId: String? = null,
    var responseTime: Int? = null,
    var options: List<String>? = null,
    var questionType: String? = null,
)
