/*
 * Has the same single nullable orgId shape as ReqMyFollower, with a mutable var.
 */
package com.talnenia.connect.model.follow

data class ReqMyFollowers(
	var orgId: String? = null
)
