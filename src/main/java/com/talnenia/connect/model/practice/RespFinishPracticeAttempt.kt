package com.talnenia.connect.model.practice

/**
 * Every field defaults to null, so a no-argument instance is valid and callers must null-check
 * message and the result: right and wrong answers and the seconds they took.
 */
data class RespFinishPracticeAttempt(
    val message: String? = null,
    val correct: Int? = null,
    val incorrect: Int? = null,
    val responseTime: Int? = null
)
