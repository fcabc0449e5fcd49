/*
 * Holds batchId as a nullable list, so one request can name several ids, and the list is null by
 * default.
 */
package com.talnenia.connect.admin.model.batch

data class ReqRestoreBatch(
    var batchId: List<String>? = null,
)
