/*
 * Holds three optional integers, rank1 to rank3, each defaulting to null.
 */
package com.talnenia.connect.model.otheruser

data class Topper(
    val rank1 : Int? = null,
    val rank2 : Int? = null,
    val rank3 : Int? = null
)
