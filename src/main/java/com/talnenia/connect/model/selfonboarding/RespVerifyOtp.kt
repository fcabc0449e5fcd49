/*
 * Pairs an optional message with an optional type string, both defaulting to null.
 */
package com.talnenia.connect.model.selfonboarding

data class RespVerifyOtp(
    val message: String? = null,
    val type: String? = null
)
