/*
 * Holds a read-only message, bound by SerializedName to the JSON key message.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespDeleteVideofile(
    @SerializedName("message")
    val message: String? =null
)
