package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * With no defaults, absent keys can leave these non-null fields null.
 */
data class Syllabus(
    @SerializedName("chapters") val chapters: List<Chapter>,
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
)
