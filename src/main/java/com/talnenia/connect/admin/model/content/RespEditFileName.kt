/*
 * Carries one immutable, nullable message, so equality compares only that one field.
 */
package com.talnenia.connect.admin.model.content

data class RespEditFileName(
    val message: String? =null
)
