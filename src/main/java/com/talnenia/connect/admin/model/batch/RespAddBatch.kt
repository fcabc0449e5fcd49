/*
 * Holds a batch id and a message, each nullable and null by default.
 */
package com.talnenia.connect.admin.model.batch

data class RespAddBatch(
    val batchId: String? = null,
    val message: String? = null
)
