/*
 * Describes one role of a user within an organisation, tied to it by orgId and read from JSON by
 * Gson.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class Role(
    @SerializedName("active")
    val active: Boolean = false,
    @SerializedName("orgId")
    val orgId: String = "",
    @SerializedName("role")
    val role: Int = 0,
    @SerializedName("rollNumber")
    val rollNumber: String = ""
)
