/*
 * Read-only record of reason, from, to, status and _id strings, each null by default.
 */
package com.talnenia.connect.model.leave

data class ResponseItem(

	val reason: String? = null,

	val from: String? = null,

	val _id: String? = null,

	val to: String? = null,

	val status: String? = null
)
