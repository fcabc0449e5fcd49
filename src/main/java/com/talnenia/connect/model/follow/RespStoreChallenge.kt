/*
 * Describes a stored record with timestamps, ids, questions and users; every property is nullable
 * and defaults to null.
 */
package com.talnenia.connect.model.follow

data class RespStoreChallenge(
    val deletedAt: Any? = null,
    val updatedAt: String? = null,
    val by: String? = null,
    val practicableType: String? = null,
    val __v: Int? = null,
    val questions: List<QuestionsItem>? = null,
    val createdAt: String? = null,
    val _id: String? = null,
    val orgId: String? = null,
    val practicableId: String? = null,
    val users: List<UsersItem>? = null
)
