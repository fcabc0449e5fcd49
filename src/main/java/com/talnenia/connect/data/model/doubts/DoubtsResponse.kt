/*
 * Gson-mapped reply carrying a doubtId and a message, both defaulting to empty strings.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class DoubtsResponse(
    @SerializedName("doubtId")
    val doubtId: String="",
    @SerializedName("message")
    val message: String=""
)
