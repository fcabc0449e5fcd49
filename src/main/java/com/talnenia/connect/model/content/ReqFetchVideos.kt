/*
 * A data class holding one mutable batch id, null by default.
 */
package com.talnenia.connect.model.content

data class ReqFetchVideos(
    var batchId: String? = null
)
