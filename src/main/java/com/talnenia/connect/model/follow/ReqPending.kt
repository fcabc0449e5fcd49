/*
 * Holds one mutable, nullable orgId, and the data class gives equality on it.
 */
package com.talnenia.connect.model.follow

data class ReqPending(
	var orgId: String? = null
)
