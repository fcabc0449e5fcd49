/*
 * Gson response wrapper: Doubt items under "data", text under "message".
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class MyDoubtsPojo(
    @SerializedName("data")
    val data: List<Doubt> = listOf(),
    @SerializedName("message")
    val message: String = ""
)
