/*
 * Read-only wrapper around a nullable list whose users may themselves be null.
 */
package com.talnenia.connect.admin.model.quiz

data class RespActiveStudents(
    val users: List<UsersItem?>? = null
)
