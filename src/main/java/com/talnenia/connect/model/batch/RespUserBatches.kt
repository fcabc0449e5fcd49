/*
 * Wraps one Batches object, which defaults to null when absent.
 */
package com.talnenia.connect.model.batch

data class RespUserBatches(
	val batches: Batches? = null
)
