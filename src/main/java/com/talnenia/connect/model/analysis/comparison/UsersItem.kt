/*
 * Carries a rank with id, user and attempt references; all properties default to null.
 */
package com.talnenia.connect.model.analysis.comparison

data class UsersItem(
    val rank: Int? = null,
    val id: String? = null,
    val userId: UserId? = null,
    val attemptId: AttemptId? = null,
)
