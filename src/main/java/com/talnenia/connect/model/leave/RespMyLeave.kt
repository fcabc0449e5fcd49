/*
 * Pairs a nullable list of ResponseItem entries, which may itself hold nulls, with a name.
 */
package com.talnenia.connect.model.leave

data class RespMyLeave(

	val response: List<ResponseItem?>? = null,

	val name: String? = null
)
