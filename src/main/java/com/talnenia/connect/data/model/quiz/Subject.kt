/*
 * Pairs a subject's JSON _id with its name, and is Java-serializable.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Subject(
    @SerializedName("_id") val id: String = "",
    @SerializedName("name") val name: String = ""
) : Serializable
