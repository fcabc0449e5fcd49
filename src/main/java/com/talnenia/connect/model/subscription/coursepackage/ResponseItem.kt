/*
 * Holds one entry's text fields and its totalQuiz count; all six fields are nullable and default
 * to null.
 */
package com.talnenia.connect.model.subscription.coursepackage

data class ResponseItem(
    val name: String? = null,
    val logo: String? = null,
    val banner: String? = null,
    val description: String? = null,
    val batchId: String? = null,
    val totalQuiz: Int? = null
)
