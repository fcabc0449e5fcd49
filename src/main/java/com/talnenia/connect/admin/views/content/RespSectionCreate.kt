/*
 * Gson response that holds only the server's message, which is null when absent.
 */
package com.talnenia.connect.admin.views.content

import com.google.gson.annotations.SerializedName

data class RespSectionCreate(
    @SerializedName("message")
    val message:String? = null
)
