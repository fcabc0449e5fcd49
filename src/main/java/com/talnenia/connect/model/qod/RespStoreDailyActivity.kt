/*
 * Carries a single optional message that stays null when not supplied.
 */
package com.talnenia.connect.model.qod

data class RespStoreDailyActivity(
	val message: String? = null
)
