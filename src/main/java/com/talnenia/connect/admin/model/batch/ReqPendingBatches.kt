/*
 * Mutable holder for one nullable orgId, which defaults to null, so it can be built with no
 * arguments.
 */
package com.talnenia.connect.admin.model.batch

data class ReqPendingBatches(
    var orgId: String? = null,
)
