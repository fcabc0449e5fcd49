/*
 * Carries a single nullable batchId string, which stays null when built empty.
 */
package com.talnenia.connect.admin.model.batch

data class ReqPendingStudents(
    var batchId: String? = null,
)
