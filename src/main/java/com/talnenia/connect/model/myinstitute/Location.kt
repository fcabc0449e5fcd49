/*
 * Groups address, contact and coordinate fields, every one a nullable string.
 */
package com.talnenia.connect.model.myinstitute

/**
 * The lat and long values are strings, so callers must parse them before numeric use.
 */
data class Location(
    val pincode: String? = null,
    val address: String? = null,
    val city: String? = null,
    val phone: String? = null,
    val state: String? = null,
    val lat: String? = null,
    val long: String? = null,
    val jsonMemberLong: String? = null,
    val email: String? = null
)
