/*
 * Wraps a single message string that stays null unless a value is supplied.
 */
package com.talnenia.connect.admin.model.content

data class RespFolderUpdate(
    val message: String? = null
)
