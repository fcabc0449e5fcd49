/*
 * Immutable holder for one optional message, which is null unless supplied.
 */
package com.talnenia.connect.model.follow

data class RespAccept(

	val message: String? = null
)
