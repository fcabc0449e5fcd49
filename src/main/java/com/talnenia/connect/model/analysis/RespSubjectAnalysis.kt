/*
 * Holds counts of correct, incorrect, unattempted and not-visited questions alongside subject,
 * marks, time and total questions; every field defaults to null.
 */
package com.talnenia.connect.model.analysis

data class RespSubjectAnalysis(
    val correct: Int? = null,
    val incorrect: Int? = null,
    val subject: String? = null,
    val unattempted: Int? = null,
    val notVisited: Int? = null,
    val id: String? = null,
    val marks: Float? = null,
    val time: Int? = null,
    val totalQuestion: Int? = null
)
