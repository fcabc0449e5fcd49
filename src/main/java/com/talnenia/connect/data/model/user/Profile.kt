/*
 * Holds a user's profile as Gson reads it from JSON, mapping each key to a field, including nested
 * Extras, Organisation, Role and Topics objects.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and Gson keeps these
 * defaults for keys the JSON leaves out.
 */
data class Profile(
    @SerializedName("answers")
    val answers: Int = 0,
    @SerializedName("attempts")
    val attempts: Int = 0,
    @SerializedName("courses")
    val courses: List<Any> = emptyList(),
    @SerializedName("doubts")
    val doubts: Int = 0,
    @SerializedName("extras")
    val extras: Extras = Extras(),
    @SerializedName("name")
    val name: String = "",
    @SerializedName("organisations")
    val organisations: List<Organisation> = emptyList(),
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("roles")
    val roles: List<Role> = emptyList(),
    @SerializedName("topics")
    val topics: Topics = Topics()
)
