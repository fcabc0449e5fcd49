/*
 * Wraps a single optional message that defaults to null when absent.
 */
package com.talnenia.connect.model.practice

data class RespStorePractice(
    val message: String? = null
)
