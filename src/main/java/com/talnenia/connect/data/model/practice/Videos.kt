/*
 * Gson model of one video: identifier from "_id" plus its url.
 */
package com.talnenia.connect.data.model.practice

import com.google.gson.annotations.SerializedName

data class Videos(
    @SerializedName("_id")
    val id: String = "",

    @SerializedName("url")
    val url: String = ""
)
