/*
 * Wraps a nullable list of users typed by this package's own UsersItem.
 */
package com.talnenia.connect.admin.model.attendance

data class RespBatchUsers(

		val users: List<UsersItem>? = null
)
