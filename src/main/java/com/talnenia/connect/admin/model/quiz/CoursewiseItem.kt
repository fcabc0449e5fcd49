/*
 * Read-only id and count pair whose fields both default to null.
 */
package com.talnenia.connect.admin.model.quiz

data class CoursewiseItem(

	val count: Int? = null,

	val id: String? = null

)
