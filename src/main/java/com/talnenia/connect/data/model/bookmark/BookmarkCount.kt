/*
 * Pairs a JSON _id with a count, which defaults to zero.
 */
package com.talnenia.connect.data.model.bookmark

import com.google.gson.annotations.SerializedName

data class BookmarkCount(

	@field:SerializedName("_id")
	val id: String = "",

	@field:SerializedName("count")
	val count: Int = 0
)
