/*
 * Another one-field holder with a mutable orgId that starts as null.
 */
package com.talnenia.connect.model.follow

data class ReqMyFollowing(
	var orgId: String? = null
)
