/*
 * Carries one optional avatar string, null unless given at construction.
 */
package com.talnenia.connect.model.follow

data class Extras(
	val avatar: String? = null
)
