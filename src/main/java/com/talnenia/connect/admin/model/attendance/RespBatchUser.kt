/*
 * Wraps a nullable list of users whose element type is the imported batch-package UsersItem.
 */
package com.talnenia.connect.admin.model.attendance

import com.talnenia.connect.admin.model.batch.UsersItem

data class RespBatchUser(

		val users: List<UsersItem>? = null
)
