/*
 * Gson maps one doubt's detail JSON, including its solutions, onto these fields.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

/**
 * Unlike MyDoubtsModel, image is non-nullable and there is no id, and absent solutions give an
 * empty list.
 */
data class SingleDoubt(
    @SerializedName("askedBy")
    val askedBy: AskedBy = AskedBy(),
    @SerializedName("chapter")
    val chapter: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("image")
    val image: String = "",
    @SerializedName("solutions")
    val solutions: List<Solution> = listOf(),
    @SerializedName("subject")
    val subject: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("created_at")
    val created_at: String = ""
)
