/*
 * Gson-mapped reply holding a message and the JSON "link" field, exposed as url.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class UploadResponse(

    @SerializedName("message")
    val message: String = "",

    @SerializedName("link")
    val url: String = ""
)
