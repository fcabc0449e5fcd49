/*
 * Holds a nullable present flag, null unless set on construction.
 */
package com.talnenia.connect.model

data class AttendanceItem(
	val present: Boolean? = null
)
