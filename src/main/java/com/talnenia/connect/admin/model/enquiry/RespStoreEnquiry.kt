/*
 * Pairs an optional stored enquiry with an optional message string.
 */
package com.talnenia.connect.admin.model.enquiry

data class RespStoreEnquiry(
	val enquiry: EnquiryStore? = null,
	val message: String? = null
)
