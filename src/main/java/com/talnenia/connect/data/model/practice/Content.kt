/*
 * Holds one content item read by Gson, with the JSON key "_id" mapped to id; keys absent from the
 * JSON leave empty strings.
 */
package com.talnenia.connect.data.model.practice

import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("_id")
    val id: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("url")
    val url: String = "",

    @SerializedName("contentType")
    val contentType: String = ""
)
