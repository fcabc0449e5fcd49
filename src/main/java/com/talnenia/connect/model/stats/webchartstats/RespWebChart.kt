/*
 * Groups a nullable list of per-subtopic ResponseItem results under one nullable subject.
 */
package com.talnenia.connect.model.stats.webchartstats

data class RespWebChart (
    val response : List<ResponseItem>? = null,
    val subject : String? = null
)
