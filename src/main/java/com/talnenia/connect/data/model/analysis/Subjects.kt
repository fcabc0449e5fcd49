/*
 * Gson-mapped subject with an id read from "_id" and a name, both empty by default.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Subjects(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
) : Serializable
