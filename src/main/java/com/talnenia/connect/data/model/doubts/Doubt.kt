/*
 * Gson maps one doubt record, with a nested AskedBy and a list of Solutions. Every parameter has a
 * default, so Kotlin emits a no-argument constructor, and JSON keys that are absent keep those
 * defaults.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

/**
 * The JSON key totalSolution fills totalSolutions, and solutions is a var, so it can be replaced
 * after parsing.
 */
data class Doubt(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("askedBy")
    val askedBy: AskedBy = AskedBy(),
    @SerializedName("chapter")
    val chapter: String = "",
    @SerializedName("chapterId")
    val chapterId: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("image")
    val image: String? = "",
    @SerializedName("subject")
    val subject: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("totalSolution")
    val totalSolutions: Int = 0,
    @SerializedName("solutions")
    var solutions: List<Solutions> = listOf(),
    @SerializedName("created_at")
    val created_at: String = " "
)
