/*
 * Carries one nullable message string, which is null when no value is given.
 */
package com.talnenia.connect.admin.model.batch

data class RespUserDelete(
    val message: String? = null
)
