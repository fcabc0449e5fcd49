/*
 * Pairs one user ID with that user's attendance records, both empty when missing.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class UserAttendance(
    @SerializedName("attendance")
    val attendance: List<Attendance> = emptyList(),
    @SerializedName("userId")
    val userId: String = ""
)
