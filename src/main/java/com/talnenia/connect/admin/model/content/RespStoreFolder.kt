/*
 * Holds a folder response with a nullable _id and message, both defaulting to null.
 */
package com.talnenia.connect.admin.model.content

data class RespStoreFolder(
    val _id: String? = null,
    val message: String? = null
)
