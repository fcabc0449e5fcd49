/*
 * Holds five nullable integer settings, each defaulting to null so that any of them may be
 * omitted.
 */
package com.talnenia.connect.model.selfonboarding

data class Config(

	val batchesAllowed: Int? = null,

	val livelecturePricePerMin: Int? = null,

	val quizzesAllowed: Int? = null,

	val questionsAllowed: Int? = null,

	val studentsAllowed: Int? = null
)
