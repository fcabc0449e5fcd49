/*
 * Pairs a name with an id; both default to null, so an empty instance is valid.
 */
package com.talnenia.connect.model.analysis.comparison

data class UserId(
    val name: String? = null,
    val id: String? = null,
)
