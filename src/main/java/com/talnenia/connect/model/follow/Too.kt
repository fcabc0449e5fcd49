/*
 * Pairs an optional name and id with optional Extras; every field defaults to null.
 */
package com.talnenia.connect.model.follow

data class Too(
    val name: String? = null,
    val extras: Extras? = null,
    val _id: String? = null
)
