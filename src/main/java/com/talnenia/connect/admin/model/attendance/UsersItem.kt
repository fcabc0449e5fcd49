/*
 * Wraps one Users record with its own _id, and both default to null, so UsersItem() builds an
 * empty entry.
 */
package com.talnenia.connect.admin.model.attendance

data class UsersItem(

		val _id: String? = null,
		val users: Users? = null
)
