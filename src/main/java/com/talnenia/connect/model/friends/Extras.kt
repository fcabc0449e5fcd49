/*
 * Groups optional profile details nested in RespUserSearch, such as city, state, avatar and
 * contact data.
 */
package com.talnenia.connect.model.friends

/**
 * Elements of preparingFor are typed Any, so they carry no fixed type.
 */
data class Extras(
    val city: String? = null,
    val preparingFor: List<Any>? = null,
    val avatar: String? = null,
    val state: String? = null,
    val parentPhone: String? = null,
    val email: String? = null
)
