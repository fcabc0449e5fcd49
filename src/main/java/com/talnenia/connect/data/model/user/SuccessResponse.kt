/*
 * Carries a reply's message and question ID; either stays an empty string when missing.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class SuccessResponse(
    @SerializedName("message")
    val message: String = "",
    @SerializedName("questionId")
    val questionId: String = ""
)
