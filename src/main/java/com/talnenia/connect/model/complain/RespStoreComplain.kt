/*
 * Wraps one read-only, nullable message string that stays null when absent.
 */
package com.talnenia.connect.model.complain

data class RespStoreComplain(
    val message: String? = null
)
