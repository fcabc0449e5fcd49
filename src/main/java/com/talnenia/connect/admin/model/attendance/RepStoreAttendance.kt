/*
 * Wraps a single optional message string, which stays null unless set.
 */
package com.talnenia.connect.admin.model.attendance

data class RepStoreAttendance(
    val message: String? = null
)
