/*
 * Holds address, contact and coordinate fields, all nullable strings that default to null; lat is
 * a String, not a number, so numeric use needs parsing.
 */
package com.talnenia.connect.model.selfonboarding

data class Location(

	val pincode: String? = null,

	val address: String? = null,

	val city: String? = null,

	val phone: String? = null,

	val state: String? = null,

	val lat: String? = null,

	val jsonMemberLong: String? = null,

	val email: String? = null
)
