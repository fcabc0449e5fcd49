/*
 * Wraps a nullable, mutable list of batch ids, so several can be named at once.
 */
package com.talnenia.connect.admin.model.batch

data class ReqDeleteBatch(var batchId: List<String>? = null)
