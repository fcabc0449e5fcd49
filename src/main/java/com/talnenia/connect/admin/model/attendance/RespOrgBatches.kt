/*
 * Wraps a nullable list of BatchesItem, where null and an empty list remain distinct values.
 */
package com.talnenia.connect.admin.model.attendance

data class RespOrgBatches(

		val batches: List<BatchesItem>? = null
)
