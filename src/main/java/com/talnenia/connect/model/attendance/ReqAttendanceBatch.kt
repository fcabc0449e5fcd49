/*
 * A data class holding one mutable org id, null by default.
 */
package com.talnenia.connect.model.attendance

data class ReqAttendanceBatch(
    var orgId: String? = null
)
