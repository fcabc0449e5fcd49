/*
 * Holds one read-only nullable message, defaulting to null when none is given.
 */
package com.talnenia.connect.admin.model.content

data class RespVideoFolderUpdate(
    val message: String? = null
)
