/*
 * Bundles an Int noq, the practicable fields, orgId and a UserDetailsItem list, where both the
 * list and its elements may be null.
 */
package com.talnenia.connect.model.follow

data class ReqStoreChallenge(
    var noq: Int? = null,
    var practicableType: String? = null,
    var userDetails: List<UserDetailsItem?>? = null,
    var orgId: String? = null,
    var practicableId: String? = null
)
