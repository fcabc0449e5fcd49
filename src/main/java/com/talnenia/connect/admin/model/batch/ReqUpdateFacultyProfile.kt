/*
 * Groups name, targetUserId, orgId and phone as nullable strings, all defaulting to null.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUpdateFacultyProfile(
    var name: String? = null,
    var targetUserId: String? = null,
    var orgId: String? = null,
    var phone: String? = null,
)
