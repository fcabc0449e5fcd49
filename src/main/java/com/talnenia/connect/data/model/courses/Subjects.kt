/*
 * Gson model pairing a subject's "_id" with its name, both mutable.
 */
package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName

data class Subjects(
    @SerializedName("_id") 	var id: String = "",
    @SerializedName("name") 	var name: String = "",
)
