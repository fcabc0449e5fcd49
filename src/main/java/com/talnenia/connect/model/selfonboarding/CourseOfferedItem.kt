/*
 * Holds a course's name, logo and id as nullable strings, each defaulting to null.
 */
package com.talnenia.connect.model.selfonboarding

data class CourseOfferedItem(

	val name: String? = null,

	val logo: String? = null,

	val id: String? = null
)
