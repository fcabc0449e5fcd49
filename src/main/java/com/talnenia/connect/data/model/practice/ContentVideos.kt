/*
 * Groups a name with its Content items and Videos as Gson reads them; lists absent from the JSON
 * stay empty.
 */
package com.talnenia.connect.data.model.practice

import com.google.gson.annotations.SerializedName

data class ContentVideos(
    @SerializedName("content")
    val content: List<Content> = emptyList(),

    @SerializedName("name")
    val name: String = "",

    @SerializedName("videos")
    val videos: List<Videos> = emptyList()
)
