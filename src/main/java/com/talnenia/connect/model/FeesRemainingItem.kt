/*
 * Holds a nullable due amount as an Int, null when absent.
 */
package com.talnenia.connect.model

data class FeesRemainingItem(
	val due: Int? = null
)
