/*
 * Keeps one immutable, nullable message field that defaults to null when not given.
 */
package com.talnenia.connect.admin.model.content

data class RespDeleteVideoFolder(
    val message: String? = null
)
