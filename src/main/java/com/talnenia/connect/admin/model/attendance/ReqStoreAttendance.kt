/*
 * Groups a date, batch id, organisation id and user details list; every field starts null.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqStoreAttendance(
    var date: String? = null,
    var batchId: String? = null,
    var userDetails: List<UserDetailsItem>? = null,
    var orgId: String? = null
)
