/*
 * Carries one mutable batch id, null until a caller assigns it.
 */
package com.talnenia.connect.model.content

data class ReqBatchWiseContent(
    var batchId: String? = null
)
