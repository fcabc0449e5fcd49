/*
 * Describes one user search result, with its profile details nested in Extras; every field
 * defaults to null.
 */
package com.talnenia.connect.model.friends

data class RespUserSearch(
    val phone: String? = null,
    val name: String? = null,
    val extras: Extras? = null,
    val _id: String? = null,
    val status: Int? = null
)
