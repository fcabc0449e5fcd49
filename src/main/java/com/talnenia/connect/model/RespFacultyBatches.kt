/*
 * Gson maps the JSON keys name, _id and users onto these fields, with _id filling id.
 */
package com.talnenia.connect.model

import com.google.gson.annotations.SerializedName

data class RespFacultyBatches(

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("_id")
	val id: String? = null,

	@field:SerializedName("users")
	val users: List<String>? = null
)
