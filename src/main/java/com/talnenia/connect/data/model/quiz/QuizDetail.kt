/*
 * Describes one quiz's metadata as Gson reads it from JSON, mapping server keys such as _id, __v
 * and created_at onto Kotlin property names.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps these
 * defaults for any key missing from the JSON.
 */
data class QuizDetail(
    @SerializedName("__v")
    val v: Int = 0,
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("courseId")
    val courseId: String = "",
    @SerializedName("createdBy")
    val createdBy: String = "",
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("deletedAt")
    val deletedAt: Any? = Any(),
    @SerializedName("duration")
    val duration: Int = 0,
    @SerializedName("instructions")
    val instructions: List<String> = emptyList(),
    @SerializedName("name")
    val name: String = "",
    @SerializedName("orgId")
    val orgId: String = "",
    @SerializedName("published")
    val published: Boolean = false,
    @SerializedName("quizType")
    val quizType: Int = 0,
    @SerializedName("settings")
    val settings: Settings = Settings(),
    @SerializedName("updated_at")
    val updatedAt: String = ""
)
