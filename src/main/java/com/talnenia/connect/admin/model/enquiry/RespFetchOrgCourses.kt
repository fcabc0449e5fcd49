/*
 * Pairs an optional list of offered courses with an optional identifier.
 */
package com.talnenia.connect.admin.model.enquiry

data class RespFetchOrgCourses(
	val courseOffered: List<CourseOfferedItem>? = null,
	val _id: String? = null
)
