/*
 * Wraps a Gson-parsed list of Doubt under data, alongside a message.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class DoubtsPojo(
    @SerializedName("data")
    val data: List<Doubt> = listOf(),
    @SerializedName("message")
    val message: String = ""
)
