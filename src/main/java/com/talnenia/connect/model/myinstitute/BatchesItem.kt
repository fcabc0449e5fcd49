/*
 * Pairs an optional batch name with an optional id; both default to null.
 */
package com.talnenia.connect.model.myinstitute

data class BatchesItem(
    val name: String? = null,
    val id: String? = null
)
