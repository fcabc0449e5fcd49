/*
 * Pairs a Too in by with an _id and an untyped acceptedAt.
 */
package com.talnenia.connect.model.follow

data class ItemFollowing(
	val by: Too? = null,
	val acceptedAt: Any? = null,
	val _id: String? = null
)
