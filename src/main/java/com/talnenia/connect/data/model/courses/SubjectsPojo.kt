/*
 * Gson model for a named group with a student count and its nested Subject entries.
 */
package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName

data class SubjectsPojo(
    @SerializedName("name") val name: String = "",
    @SerializedName("students") val students: Int = 0,
    @SerializedName("subjects") val subjects: List<Subject> = listOf(),
)
