/*
 * Pairs a chapter string with its SubTopic list, both read by Gson from the JSON keys shown.
 */
package com.talnenia.connect.data.model.practice

import com.google.gson.annotations.SerializedName

data class SubtopicsData(
    @SerializedName("chapter")
    val chapter: String = "",

    @SerializedName("subTopics")
    val subTopics: List<SubTopic> = emptyList()
)
