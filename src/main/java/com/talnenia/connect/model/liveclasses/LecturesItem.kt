/*
 * Holds one lecture's duration, name, description and url; each is nullable and defaults to null.
 */
package com.talnenia.connect.model.liveclasses

data class LecturesItem(

	val duration: Int? = null,

	val name: String? = null,

	val description: String? = null,

	val url: String? = null
)
