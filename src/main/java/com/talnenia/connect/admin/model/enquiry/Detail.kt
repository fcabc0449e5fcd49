/*
 * Mutable record of person, contact and study fields, all nullable strings; unlike Details, course
 * here is a plain string, not a Course object.
 */
package com.talnenia.connect.admin.model.enquiry

data class Detail(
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
    var parentPhone: String? = null
)
