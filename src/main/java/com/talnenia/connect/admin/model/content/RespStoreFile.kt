/*
 * Holds a single message string that defaults to null when no value is given.
 */
package com.talnenia.connect.admin.model.content

data class RespStoreFile(
    val message: String? = null
)
