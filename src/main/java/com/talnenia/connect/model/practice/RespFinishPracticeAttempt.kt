package com.talnenia.connect.model.practice

/**
 * Every field defaults to null, so a no-argument instance is valid and callers must null-check
 * message.
 */
data class RespFinishPracticeAttempt(
    val message: String? = null
)
