/*
 * Wraps a single optional avatar string, which defaults to null.
 */
package com.talnenia.connect.model.chat

data class Extras(
	val avatar: String? = null
)
