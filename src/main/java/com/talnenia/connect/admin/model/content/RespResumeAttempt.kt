/*
 * Carries one nullable message string that Gson reads from the "message" key.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespResumeAttempt (
    @SerializedName("message") val message : String? = null
)
