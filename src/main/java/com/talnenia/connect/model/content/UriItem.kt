/*
 * One entry of RespContentDetails.uri: id, contentType and url strings, all nullable.
 */
package com.talnenia.connect.model.content

data class UriItem(
    val _id: String? = null,
    val contentType: String? = null,
    val url: String? = null
)
