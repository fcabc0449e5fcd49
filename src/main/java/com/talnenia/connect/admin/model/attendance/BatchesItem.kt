/*
 * Holds one batch record; every property is nullable and defaults to null.
 */
package com.talnenia.connect.admin.model.attendance

data class BatchesItem(
    val deletedAt: Any? = null,
    var name: String? = null,
    var _id: String? = null,
    val batchCode: String? = null,
    var isPublic: Boolean? = null
)
