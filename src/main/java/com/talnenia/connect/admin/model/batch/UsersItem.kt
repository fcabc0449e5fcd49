/*
 * Pairs a nullable _id with a nullable nested Users record, both defaulting to null.
 */
package com.talnenia.connect.admin.model.batch

data class UsersItem(
    val _id: String? = null,
    val users: Users? = null
)
