/*
 * Describes one role entry with its organisation id and roll number, read from JSON; active
 * defaults to true when the key is absent.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class Roles(
    @SerializedName("role")
    val role: Int = 0,
    @SerializedName("active")
    val active: Boolean = true,
    @SerializedName("orgId")
    val orgId: String = "",
    @SerializedName("rollNumber")
    val rollNumber: String = ""
)
