/*
 * Holds an optional amount, name and logo, each defaulting to null.
 */
package com.talnenia.connect.model.subscription.coursepackage

data class Id(
	val amount: Int? = null,
	val name: String? = null,
	val logo: String? = null

)
