/*
 * Gson-mapped attendance record: a date string and whether the user was present.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class Attendance(
    @SerializedName("date")
    val date: String = "",
    @SerializedName("present")
    val present: Boolean = false
)
