/*
 * Gson model for a named record with a prefix, logo, Location and list of CourseOffered entries.
 */
package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.model.myinstitute.Location

/**
 * Absent keys fall back to empty strings, an empty list and a default-built Location.
 */
data class UserCourses(
    @SerializedName("_id") val id: String = "",
    @SerializedName("courseOffered") val courseOffered: List<CourseOffered> = listOf(),
    @SerializedName("location") val location: Location = Location(),
    @SerializedName("logo") val logo: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("prefix") val prefix: String = "",
)
