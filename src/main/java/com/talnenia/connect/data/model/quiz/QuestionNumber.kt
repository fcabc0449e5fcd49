/*
 * Mutable per-question status flags: attempted, bookmarked and saved for later.
 */
package com.talnenia.connect.data.model.quiz

data class QuestionNumber(
    var questionId: String = "",
    var attempted: Boolean = false,
    var bookmarked: Boolean = false,
    var savedForLater: Boolean = false
)
