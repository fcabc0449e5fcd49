/*
 * Pairs nullable asked and answered doubt counts; both default to null.
 */
package com.talnenia.connect.model.otheruser

data class Doubts(
    val asked: Int? = null,
    val answered: Int? = null
)
