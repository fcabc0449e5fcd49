/*
 * Same mutable nullable fields as Detail, except course is a nested Course object carrying its own
 * id and name.
 */
package com.talnenia.connect.admin.model.enquiry

data class Details(
    var parentName: String? = null,
    var phone: String? = null,
    var city: String? = null,
    var school: String? = null,
    var name: String? = null,
    var course: Course? = null,
    var institute: String? = null,
    var state: String? = null,
    var jsonMemberClass: String? = null,
    var email: String? = null,
    var parentPhone: String? = null
)
