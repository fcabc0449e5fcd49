/*
 * Describes an offered course by nullable name, logo and id strings.
 */
package com.talnenia.connect.model.myinstitute

data class CourseOfferedItem(
    val name: String? = null,
    val logo: String? = null,
    val id: String? = null
)
