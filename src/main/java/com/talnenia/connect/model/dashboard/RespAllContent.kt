/*
 * Holds one content folder parsed through Gson serialized names: its name, file count, orgId,
 * folderId and a nullable list of batches that may itself contain null entries.
 */
package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

data class RespAllContent(
	@SerializedName("batches")
	val batches: List<BatchesItem?>? = null,

	@SerializedName("name")
	val name: String? = null,

	@SerializedName("files")
	val files: Int? = null,

	@SerializedName("orgId")
	val orgId: String? = null,

	@SerializedName("folderId")
	val folderId: String? = null,
)
