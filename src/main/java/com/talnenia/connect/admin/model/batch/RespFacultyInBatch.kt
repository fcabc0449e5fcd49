package com.talnenia.connect.admin.model.batch

/**
 * The list may be null, so check before use.
 */
data class RespFacultyInBatch(
    val users: List<UsersItem>? = null
)
