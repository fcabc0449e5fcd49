/*
 * Course entry with optional name, logo and id, each null when absent.
 */
package com.talnenia.connect.admin.model.enquiry

data class CourseOfferedItem(
    val name: String? = null,
    val logo: String? = null,
    val _id: String? = null,
)
