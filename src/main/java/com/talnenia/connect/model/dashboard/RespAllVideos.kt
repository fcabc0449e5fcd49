/*
 * Holds one video folder entry parsed through Gson serialized names; every field is nullable and
 * defaults to null, so a key missing from the JSON leaves it null.
 */
package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

data class RespAllVideos(
	@SerializedName("name")
	val name: String? = null,

	@SerializedName("sections")
	val files: Int? = null,

	@SerializedName("orgId")
	val orgId: String? = null,

	@SerializedName("folderId")
	val folderId: String? = null,

	@SerializedName("_id")
	val id: String? = null

)
