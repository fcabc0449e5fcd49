/*
 * Holds a course's id (JSON "_id"), logo and name, each empty by default.
 */
package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName

data class CourseOffered(
    @SerializedName("_id") val id: String = "",
    @SerializedName("logo") val logo: String = "",
    @SerializedName("name") val name: String = ""
)
