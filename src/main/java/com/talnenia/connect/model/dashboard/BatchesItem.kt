/*
 * Batch reference; SerializedName maps the JSON key _id onto the id property.
 */
package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

data class BatchesItem(

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("_id")
	val id: String? = null,
)
