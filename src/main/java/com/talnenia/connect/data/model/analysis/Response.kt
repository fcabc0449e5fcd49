/*
 * Pairs a chapter name with its list of subtopics, read from JSON by Gson.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("chapter") val chapter: String,
    @SerializedName("subtopic") val subtopic: List<Subtopic>
)
