/*
 * Holds total and present counts with batch identifiers; missing values stay null rather than
 * zero.
 */
package com.talnenia.connect.model.attendance

data class RespAttendanceBatch(
    val total: Int? = null,
    val present: Int? = null,
    val batch: String? = null,
    val batchId: String? = null,
)
