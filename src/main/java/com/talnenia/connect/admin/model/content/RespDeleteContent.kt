/*
 * Holds one read-only message string, nullable and null unless a value is supplied.
 */
package com.talnenia.connect.admin.model.content

data class RespDeleteContent(
    val message: String?=null
)
