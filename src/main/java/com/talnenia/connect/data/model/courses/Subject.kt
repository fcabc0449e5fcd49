/*
 * Gson model for one subject, with the JSON key "_id" read into id.
 */
package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName

/**
 * All properties default to empty strings, so keys absent from the JSON stay empty.
 */
data class Subject(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("logo")
    val logo: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("bgColor")
    val bgColor: String = "",
)
