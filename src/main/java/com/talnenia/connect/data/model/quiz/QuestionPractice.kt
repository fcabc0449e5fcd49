/*
 * Holds one practice quiz question read from JSON by Gson, where each @SerializedName key, such as
 * "_id" or "created_at", fills the matching property.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson leaves absent
 * keys at these defaults instead of null; deletedAt and reviewer are Any?, so Gson gives them
 * whatever shape the JSON holds.
 */
data class QuestionPractice(
    @SerializedName("__v")
    val v: Int = 0,
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("body")
    val body: String = "",
    @SerializedName("chapterId")
    val chapterId: String = "",
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("creatorId")
    val creatorId: String = "",
    @SerializedName("deletedAt")
    val deletedAt: Any? = null,
    @SerializedName("difficulty")
    val difficulty: Int = 0,
    @SerializedName("isMultiple")
    val isMultiple: Boolean = false,
    @SerializedName("isPassage")
    val isPassage: Boolean = false,
    @SerializedName("options")
    val options: List<Option> = listOf(),
    @SerializedName("orgId")
    val orgId: String = "",
    @SerializedName("reviewer")
    val reviewer: Any? = null,
    @SerializedName("solution")
    val solution: String = "",
    @SerializedName("subjectId")
    val subjectId: String = "",
    @SerializedName("subtopics")
    val subtopics: List<String> = listOf(),
    @SerializedName("updated_at")
    val updatedAt: String = ""
):Serializable
