/*
 * Pairs an optional ResponseItem list with an optional name, both defaulting to null.
 */
package com.talnenia.connect.admin.model.leave

data class RespViewLeave(

	val response: List<ResponseItem>? = null,

	val name: String? = null,
)
