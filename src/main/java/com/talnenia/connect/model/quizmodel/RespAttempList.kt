/*
 * Immutable record of a creation time string, finished flag and id, all nullable.
 */
package com.talnenia.connect.model.quizmodel

data class RespAttempList(

    val created_at: String? = null,
    val finished: Boolean? = null,
    val _id: String? = null
)
