/*
 * Its fields are vars, so role, orgId and platform can be set after construction.
 */
package com.talnenia.connect.model.userrights

data class ReqUserRights(
    var role: Int? = null,
    var orgId: String? = null,
    var platform: String? = null
)
