/*
 * Holds a nullable userId and orgId, each null unless given.
 */
package com.talnenia.connect.model.leave

data class ReqMyLeave(
    var userId: String? = null,
    var orgId: String? = null
)
