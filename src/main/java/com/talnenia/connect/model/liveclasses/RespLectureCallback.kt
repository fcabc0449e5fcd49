/*
 * Wraps one optional Transaction, which defaults to null when absent.
 */
package com.talnenia.connect.model.liveclasses

data class RespLectureCallback(
val transaction: Transaction? = null
)
