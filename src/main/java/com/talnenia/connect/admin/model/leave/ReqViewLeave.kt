/*
 * Holds a single mutable orgId that defaults to null.
 */
package com.talnenia.connect.admin.model.leave

data class ReqViewLeave(
    var orgId : String? = null
)
