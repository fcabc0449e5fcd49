/*
 * Carries a name and an orgId, both var and nullable, so callers can set them after construction.
 */
package com.talnenia.connect.model.friends

data class ReqUserList(
    var name: String? = null,
    var orgId: String? = null
)
