/*
 * Holds one user's present flag, where null forms a third state beside true and false.
 */
package com.talnenia.connect.admin.model.attendance

data class UserDetailsItem(
		var present: Boolean? = null,
		var userId: String? = null,
		var _id: String? = null
)
