/*
 * Carries userId and orgId, mapped by Gson to identically named JSON keys.
 */
package com.talnenia.connect.model.batch

import com.google.gson.annotations.SerializedName

data class ReqUserBatches(

	@SerializedName("userId")
	var userId: String? = null,

	@SerializedName("orgId")
	var orgId: String? = null
)
