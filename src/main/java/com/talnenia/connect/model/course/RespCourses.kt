/*
 * Course record with subjects, name, enrolled count and logo; every field defaults to null.
 */
package com.talnenia.connect.model.course

data class RespCourses(

	val subjects: List<SubjectsItem>? = null,

	val name: String? = null,

	val studentsEnrolled: Int? = null,

	val logo: String? = null,

	val _id: String? = null
)
