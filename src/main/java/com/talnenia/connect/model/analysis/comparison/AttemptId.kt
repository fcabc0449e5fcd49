/*
 * Pairs an id with a Settings block of totals; both default to null.
 */
package com.talnenia.connect.model.analysis.comparison

data class AttemptId(
    val settings: Settings? = null,
    val id: String? = null
)
