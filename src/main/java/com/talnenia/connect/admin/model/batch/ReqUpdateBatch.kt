/*
 * Bundles name, batchId and isPublic, each nullable and null unless set.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUpdateBatch(
    var name: String? = null,
    var batchId: String? = null,
    var isPublic: Boolean? = null,
)
