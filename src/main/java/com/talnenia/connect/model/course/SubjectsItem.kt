/*
 * One subject of a course, given by name and _id, both nullable.
 */
package com.talnenia.connect.model.course

data class SubjectsItem(

	val name: String? = null,

	val _id: String? = null
)
