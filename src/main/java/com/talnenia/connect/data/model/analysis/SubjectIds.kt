/*
 * Pairs a subject id with its name, and implements Serializable so it can be Java-serialized.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SubjectIds (
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("name")
    val name: String = ""
): Serializable
