/*
 * A user reference whose name and id may each be null.
 */
package com.talnenia.connect.admin.model.quiz

data class UsersItem(
    val name: String? = null,
    val id: String? = null
)
