/*
 * Wraps one nullable, mutable batch id that starts as null.
 */
package com.talnenia.connect.admin.model.batch

data class ReqBatchPhone(var batchId: String? = null)
