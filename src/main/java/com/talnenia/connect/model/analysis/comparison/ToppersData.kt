package com.talnenia.connect.model.analysis.comparison

/**
 * The list is nullable; its items are read as non-null.
 */
data class ToppersData(
    val id: String? = null,
    val users: List<UsersItem>? = null
)
