/*
 * Holds one stored enquiry as read-only fields, each nullable and null by default, so any field
 * can be left out.
 */
package com.talnenia.connect.admin.model.enquiry

data class EnquiryStore(
    val deletedAt: Any? = null,
    val enquiryType: String? = null,
    val comments: String? = null,
    val preparedBy: String? = null,
    val updatedAt: String? = null,
    val V: Int? = null,
    val createdAt: String? = null,
    val details: DetailsStore? = null,
    val enquiry: String? = null,
    val id: String? = null,
    val orgId: String? = null,
    val status: Int? = null
)
