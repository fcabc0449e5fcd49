/*
 * Holds a quiz id and an attempt id; both are mutable and default to null.
 */
package com.talnenia.connect.model.analysis

data class ReqSubjectAnalysis(
    var quizId: String? = null,
    var attemptId: String? = null
)
