/*
 * A data class holding one mutable org id, null by default.
 */
package com.talnenia.connect.admin.model.enquiry

data class ReqFetchOrgCourses(
    var orgId: String? = null
)
