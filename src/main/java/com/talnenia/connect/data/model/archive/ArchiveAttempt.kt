/*
 * Holds one archive attempt as Gson reads it from JSON.
 */
package com.talnenia.connect.data.model.archive

import com.google.gson.annotations.SerializedName

/**
 * Absent keys keep their defaults, so finished starts false.
 */
data class ArchiveAttempt(

	@field:SerializedName("_id")
	val id: String = "",

	@field:SerializedName("created_at")
	val createdAt: String = "",

	@field:SerializedName("finished")
	val finished: Boolean = false
)
