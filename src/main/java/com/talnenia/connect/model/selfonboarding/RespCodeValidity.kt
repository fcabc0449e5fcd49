/*
 * Read-only response holding a batch id and organisation id, both nullable.
 */
package com.talnenia.connect.model.selfonboarding

data class RespCodeValidity(
    val batchId: String? = null,
    val orgId: String? = null
)
