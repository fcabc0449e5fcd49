/*
 * Holds two nullable integer counts, asked and answered, each defaulting to null.
 */
package com.talnenia.connect.model.profile

data class Doubts(

    val asked: Int? = null,

    val answered: Int? = null
)
