/*
 * Wraps one mutable, nullable orgId that stays null until set.
 */
package com.talnenia.connect.model.follow

data class ReqMyFollower(
	var orgId: String? = null
)
