/*
 * Nullable score record pairing a chapter and type with a percentage.
 */
package com.talnenia.connect.model.practice

data class RespPrcaticeScore(
    val chapter: String? = null,
    val type: String? = null,
    val percent: Double? = null
)
