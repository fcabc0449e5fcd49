/*
 * Same shape as ReqAllContent: one mutable orgId under the JSON key orgId.
 */
package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

data class ReqAllVideos(

	@field:SerializedName("orgId")
	var orgId: String? = null,
)
