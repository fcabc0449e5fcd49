/*
 * Holds contact, parent and study details as nullable, mutable text fields that start as null, so
 * an empty instance can be filled one field at a time.
 */
package com.talnenia.connect.admin.model.enquiry

data class DetailsStore(
    var parentName: String? = null,
    var phone: String? = null,
    var city: String? = null,
    var school: String? = null,
    var name: String? = null,
    var course: String? = null,
    var institute: String? = null,
    var state: String? = null,
    var jsonMemberClass: String? = null,
    var email: String? = null,
    var parentPhone: String? = null,

    )
