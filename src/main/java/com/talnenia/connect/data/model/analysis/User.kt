/*
 * Gson-mapped user whose JSON "_id" is read into userId. Every field has a default, so Kotlin
 * gives User a no-argument constructor. Fields missing from the JSON then keep empty values
 * instead of null.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.data.model.user.Extras
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.data.model.user.Topics

/**
 * Courses are typed List<Any>, so Gson fills them with generic maps, lists or primitives.
 */
data class User(
    @SerializedName("_id")
    val userId: String = "",

    @SerializedName("courses")
    val courses: List<Any> = emptyList(),

    @SerializedName("extras")
    val extras: Extras = Extras(),

    @SerializedName("name")
    val name: String = "",

    @SerializedName("organisations")
    val organisations: List<Organisation> = emptyList(),

    @SerializedName("phone")
    val phone: String = "",

    @SerializedName("topics")
    val topics: Topics = Topics(),

    @SerializedName("roles")
    val roles: List<Roles> = emptyList()
)
