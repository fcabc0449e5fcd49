/*
 * Carries four mutable, nullable fields that default to null, so callers can fill them after
 * construction.
 */
package com.talnenia.connect.model.complain

data class ReqStoreComplain(
    var type: Int? = null,
    var body: String? = null,
    var anonymus: Boolean? = null,
    var orgId: String? = null
)
