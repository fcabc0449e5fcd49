/*
 * Describes a subject parsed from JSON, with its chapters nested as a list of Chapters objects.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

/**
 * chapters defaults to an empty list, so a missing key yields no chapters instead of null.
 */
data class SubjectData(
    @SerializedName("__v")
    val v: Int = 0,
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("chapters")
    val chapters: List<Chapters> = listOf(),
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("deletedAt")
    val deletedAt: Any? = Any(),
    @SerializedName("logo")
    val logo: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("updated_at")
    val updatedAt: String = ""
)
