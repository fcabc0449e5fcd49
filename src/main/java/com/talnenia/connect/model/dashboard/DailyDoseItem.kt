/*
 * Daily dose entry grouping a nullable list of ResponseItem values under one _id.
 */
package com.talnenia.connect.model.dashboard

data class DailyDoseItem(

	val response: List<ResponseItem>? = null,

	val _id: String? = null
)
