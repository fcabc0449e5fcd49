/*
 * Gson reads this quiz record through the annotated JSON keys, and every parameter has a default,
 * so a missing key keeps its default.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * The JSON key _id maps to id, and settings starts as a new Setting().
 */
data class QuizId(
    @SerializedName("duration")
    val duration: Int = 0,
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("instructions")
    val instructions: List<String> = emptyList(),
    @SerializedName("name")
    val name: String = "",
    @SerializedName("published")
    val published: Boolean = false,
    @SerializedName("quizType")
    val quizType: Int = 0,
    @SerializedName("settings")
    val settings: Setting = Setting()
)
