/*
 * Carries reason, from, to and orgId as mutable nullable strings, all null by default.
 */
package com.talnenia.connect.model.leave

data class ReqRequestLeave(

	var reason: String? = null,

	var from: String? = null,

	var to: String? = null,

	var orgId: String? = null
)
