/*
 * Pairs an id and content type with a url; all three are read-only and nullable.
 */
package com.talnenia.connect.admin.model.content

data class UriItem(
        val id: String? = null,
        val contentType: String? = null,
        val url: String? = null
)
