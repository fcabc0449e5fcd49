/*
 * Describes a user's phone, name, extras and organisations, while deletedAt is typed Any? and so
 * accepts any value.
 */
package com.talnenia.connect.admin.model.attendance

data class Users(

		val deletedAt: Any? = null,
		val organisations: List<OrganisationsItem>? = null,
		val phone: String? = null,
		val name: String? = null,
		val extras: Extras? = null,
		val _id: String? = null
)
