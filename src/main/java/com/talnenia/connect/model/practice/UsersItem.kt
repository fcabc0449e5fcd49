/*
 * Nullable per-user attempt entry with answer counts, timestamps and nested user;
 * practiceAttemptId is untyped Any?.
 */
package com.talnenia.connect.model.practice

data class UsersItem(
    val practiceAttemptId: Any? = null,
    val correct: Int? = null,
    val incorrect: Int? = null,
    val _id: String? = null,
    val userId: UserId? = null,
    val acceptedAt: String? = null,
    val finishedAt: String? = null
)
