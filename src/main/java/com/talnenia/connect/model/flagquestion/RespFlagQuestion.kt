/*
 * Pairs an optional flag question id with an optional message; both are read-only and default to
 * null.
 */
package com.talnenia.connect.model.flagquestion

data class RespFlagQuestion(
    val flagQuestionId: String? = null,
    val message: String? = null
)
