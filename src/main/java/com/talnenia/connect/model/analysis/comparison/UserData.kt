/*
 * Groups settings, a quiz id, an id and a user reference; every property is nullable and defaults
 * to null.
 */
package com.talnenia.connect.model.analysis.comparison

data class UserData(
    val settings: Settings? = null,
    val quizId: String? = null,
    val id: String? = null,
    val userId: UserId? = null,
)
