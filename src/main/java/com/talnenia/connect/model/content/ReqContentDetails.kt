/*
 * Holds a single mutable batchId that defaults to null and can be set later.
 */
package com.talnenia.connect.model.content

data class ReqContentDetails(
    var batchId: String? = null
)
