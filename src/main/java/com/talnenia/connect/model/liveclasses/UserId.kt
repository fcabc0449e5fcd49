/*
 * Pairs an optional name with an optional id; both default to null.
 */
package com.talnenia.connect.model.liveclasses

data class UserId(
    val name: String? = null,
    val id: String? = null
)
