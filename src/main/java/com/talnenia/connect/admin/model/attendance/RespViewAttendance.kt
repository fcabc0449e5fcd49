/*
 * Pairs a nullable date string with a nullable list of UserDetailsItem entries.
 */
package com.talnenia.connect.admin.model.attendance

data class RespViewAttendance(

		val date: String? = null,
		val userDetails: List<UserDetailsItem>? = null
)
