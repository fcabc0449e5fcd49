/*
 * Mutable holder of a batch name, organisation id and public flag; each starts as null.
 */
package com.talnenia.connect.admin.model.batch

data class ReqAddBatch(
    var name: String? = null,
    var orgId: String? = null,
    var isPublic: Boolean? = null,
)
