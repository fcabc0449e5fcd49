/*
 * Holds mutable, nullable fields for storing an enquiry; details uses Detail rather than
 * DetailsStore.
 */
package com.talnenia.connect.admin.model.enquiry

data class ReqStoreEnquiry(
    var enquiryType: String? = null,
    var comments: String? = null,
    var details: Detail? = null,
    var enquiry: String? = null,
    var orgId: String? = null,
    var status: Int? = null
)
