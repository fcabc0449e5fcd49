/*
 * Pairs a read-only name and id, both null unless supplied.
 */
package com.talnenia.connect.model.content

data class BatchesItem(
    val name: String? = null,

    val id: String? = null
)
