/*
 * A data class holding one mutable batch id that defaults to null.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqBatchUsers(
    var batchId: String? = null
)
