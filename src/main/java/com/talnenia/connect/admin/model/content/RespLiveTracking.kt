/*
 * Wraps a nullable Users object that Gson reads from the JSON key "users".
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespLiveTracking(
    @SerializedName("users") val users: Users? = null
)
