/*
 * Holds a single nullable message that Gson maps from the JSON key "message".
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespUpdateVideoFile(
        @SerializedName("message")
        val message: String? = null
)
