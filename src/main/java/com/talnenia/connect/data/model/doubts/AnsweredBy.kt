/*
 * Holds an avatar and a name, mapped by Gson; both default to empty strings.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class AnsweredBy(
    @SerializedName("avatar")
    val avatar: String = "",
    @SerializedName("name")
    val name: String = ""
)
