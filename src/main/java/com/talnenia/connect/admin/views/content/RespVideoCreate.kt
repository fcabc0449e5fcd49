/*
 * Holds the optional "message" text that Gson reads from a JSON reply.
 */
package com.talnenia.connect.admin.views.content

import com.google.gson.annotations.SerializedName

data class RespVideoCreate (
    @SerializedName("message")
    val message: String? = null
)
