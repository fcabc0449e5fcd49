/*
 * Wraps one nullable message, which Gson reads from the JSON key "message".
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespUpdateLecture(
        @SerializedName("message")
        val message: String? = null
)
