/*
 * Gson model of one subtopic, reading its identifier from the "_id" key.
 */
package com.talnenia.connect.data.model.practice

import com.google.gson.annotations.SerializedName

data class SubTopic(
    @SerializedName("_id")
    val id: String = "",

    @SerializedName("name")
    val name: String = ""
)
