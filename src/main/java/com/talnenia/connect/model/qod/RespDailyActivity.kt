/*
 * Immutable pairing of an id with a list that may be null and whose items may also be null.
 */
package com.talnenia.connect.model.qod

data class RespDailyActivity(

	val response: List<ResponseItem?>? = null,

	val _id: String? = null
)
