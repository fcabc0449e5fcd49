/*
 * Holds mutable to and orgId strings, both null until assigned.
 */
package com.talnenia.connect.model.follow

data class ReqFollowUser(
	var to: String? = null,
	var orgId: String? = null,

)
