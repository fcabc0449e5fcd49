package com.talnenia.connect.data.model.practice

import com.google.gson.annotations.SerializedName

/**
 * videoType is filled from the JSON "url" key, not from a "videoType" key.
 */
data class Videos(
    @SerializedName("_id")
    val id: String = "",

    @SerializedName("url")
    val videoType: String = ""
)
