/*
 * Holds one mutable orgId, which Gson writes and reads under the JSON key orgId.
 */
package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

data class ReqAllContent(

	@field:SerializedName("orgId")
	var orgId: String? = null,
)
