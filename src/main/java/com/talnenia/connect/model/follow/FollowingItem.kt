/*
 * Followed record: a Byy in to, an _id and an untyped acceptedAt.
 */
package com.talnenia.connect.model.follow

data class FollowingItem(
	val to: Byy? = null,
	val acceptedAt: Any? = null,
	val _id: String? = null
)
