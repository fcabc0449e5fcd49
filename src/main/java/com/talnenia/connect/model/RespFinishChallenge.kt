/*
 * Holds one optional message string, which is null unless supplied.
 */
package com.talnenia.connect.model

data class RespFinishChallenge(

	val message: String? = null
)
