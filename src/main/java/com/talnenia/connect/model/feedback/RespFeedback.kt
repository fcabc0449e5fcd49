/*
 * Carries one read-only optional message, which is null when not supplied.
 */
package com.talnenia.connect.model.feedback

data class RespFeedback(
    val message: String? = null
)
