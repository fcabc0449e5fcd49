package com.talnenia.connect.admin.model.batch

/**
 * The list and each of its entries may be null, so check before use.
 */
data class RespFacultyInBatch(
    val users: List<UsersItem?>? = null
)
