/*
 * Pairs a message with an optional list of DataItem entries whose elements may also be null.
 */
package com.talnenia.connect.model.doubts

data class RespMyDoubts(
    val data: List<DataItem?>? = null,
    val message: String? = null
)
