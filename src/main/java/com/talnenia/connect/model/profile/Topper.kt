/*
 * Holds three nullable Int fields, rank1 to rank3, and each defaults to null.
 */
package com.talnenia.connect.model.profile

data class Topper(
    val rank1: Int? = null,
    val rank2: Int? = null,
    val rank3: Int? = null
)
