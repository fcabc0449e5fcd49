/*
 * Holds one read-only message, read from the JSON key message via SerializedName.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespAddLecture(
    @SerializedName("message")
    val message: String?=null
)
