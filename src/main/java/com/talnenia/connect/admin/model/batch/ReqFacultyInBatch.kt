/*
 * A data class with one mutable batch id, null by default.
 */
package com.talnenia.connect.admin.model.batch

data class ReqFacultyInBatch(var batchId: String? = null)
