/*
 * Follower record: a By, an _id, and untyped acceptedAt and deletedAt values.
 */
package com.talnenia.connect.model.follow

data class FollowersItem(
	val deletedAt: Any? = null,
	val by: By? = null,
	val _id: String? = null,
	val acceptedAt: Any? = null
)
