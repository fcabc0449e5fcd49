package com.talnenia.connect.model.analysis.comparison

/**
 * Both the list and each item in it are nullable, so check each level.
 */
data class ToppersData(
    val id: String? = null,
    val users: List<UsersItem?>? = null
)
