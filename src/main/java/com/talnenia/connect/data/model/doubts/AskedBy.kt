/*
 * Gson-mapped avatar and name; the avatar is nullable but defaults to an empty string.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class AskedBy(
    @SerializedName("avatar")
    val avatar: String? = "",
    @SerializedName("name")
    val name: String = ""
)
