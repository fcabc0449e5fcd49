/*
 * Holds a streak record read by Gson; @SerializedName maps JSON keys like __v and created_at to
 * Kotlin names.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-arg constructor exists and keys absent from the JSON keep
 * these defaults.
 */
data class StreakResponse(
    @SerializedName("__v")
    val v: Int = 0,
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("deletedAt")
    val deletedAt: Any? = Any(),
    @SerializedName("lastActivity")
    val lastActivity: String = "",
    @SerializedName("organisation")
    val organisation: String = "",
    @SerializedName("start")
    val start: String = "",
    @SerializedName("updated_at")
    val updatedAt: String = "",
    @SerializedName("user")
    val user: String = ""
)
