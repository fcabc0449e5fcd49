/*
 * Pairs a name and _id with a nested Extras, all null by default.
 */
package com.talnenia.connect.model.follow

data class Byy(
	val name: String? = null,
	val extras: Extras? = null,
	val _id: String? = null
)
