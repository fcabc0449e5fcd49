/*
 * Holds a mutable list of user ids and an org id, both null by default.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUserDelete(
    var userId: MutableList<String>? = null,
    var orgId: String? = null
)
