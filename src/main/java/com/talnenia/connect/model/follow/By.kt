/*
 * Holds an optional name and _id, both null by default.
 */
package com.talnenia.connect.model.follow

data class By(
	val name: String? = null,
	val _id: String? = null
)
