/*
 * Wraps one read-only message string, which is null when left out.
 */
package com.talnenia.connect.model.leave

data class RespRequestLeave(

	val message: String? = null
)
