/*
 * Wraps the JSON days value; an explicit null replaces the empty default.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class StreakDay(
    @SerializedName("days")
    val days: String? = ""
)
