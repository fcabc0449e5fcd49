/*
 * Holds one bookmark as Gson reads it from JSON.
 */
package com.talnenia.connect.data.model.bookmark

import com.google.gson.annotations.SerializedName

/**
 * SerializedName cannot target a parameter, so with no use-site target it lands on each backing
 * field.
 */
data class Bookmark(
	@SerializedName("_id")
    val id: String = "",
	@SerializedName("comments")
    val comments: String = "",
	@SerializedName("title")
    val title: String = "",
	@SerializedName("type")
    val type: String = ""
)
