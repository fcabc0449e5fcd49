/*
 * Maps one doubt's JSON keys, such as "_id", onto typed fields through Gson.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, which gives a no-arg constructor, so Gson keeps these values for
 * absent keys; only image may be null.
 */
data class MyDoubtsModel(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("askedBy")
    val askedBy: AskedBy = AskedBy(),
    @SerializedName("chapter")
    val chapter: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("image")
    val image: String? = "",
    @SerializedName("subject")
    val subject: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("totalSolutions")
    val totalSolutions: Int = 0,
    @SerializedName("created_at")
    val created_at: String = " "
)
