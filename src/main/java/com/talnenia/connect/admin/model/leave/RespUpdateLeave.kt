/*
 * Holds one read-only message string that defaults to null.
 */
package com.talnenia.connect.admin.model.leave

data class RespUpdateLeave(

	val message: String? = null
)
