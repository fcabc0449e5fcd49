/*
 * Wraps a single mutable, nullable orgId for an enquiry fetch request.
 */
package com.talnenia.connect.admin.model.enquiry

data class ReqFetchEnquiry(
    var orgId: String? = null
)
