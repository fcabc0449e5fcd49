/*
 * Carries a leave id, orgId and integer status, all mutable and nullable.
 */
package com.talnenia.connect.admin.model.leave

data class ReqUpdateLeave(
    var leaveId: String? = null,
    var orgId : String? = null,
    var status : Int? = null)
