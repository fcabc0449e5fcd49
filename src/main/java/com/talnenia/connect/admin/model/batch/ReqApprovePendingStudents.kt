/*
 * Mutable holder pairing a list of user ids with one organisation id; both start as null.
 */
package com.talnenia.connect.admin.model.batch

data class ReqApprovePendingStudents(
    var userId: List<String>? = null,
    var orgId: String? = null
)
