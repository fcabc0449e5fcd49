/*
 * Mutable pair of optional identifiers, userId and orgId, both starting as null and settable after
 * construction.
 */
package com.talnenia.connect.model.otheruser

data class ReqOtherUser(
    var userId : String? = null,
    var orgId : String? = null
)
