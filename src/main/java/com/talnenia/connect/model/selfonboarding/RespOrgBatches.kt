/*
 * Read-only response wrapping a list of BatchesItem values that defaults to null.
 */
package com.talnenia.connect.model.selfonboarding

data class RespOrgBatches(
    val batches: List<BatchesItem>? = null
)
