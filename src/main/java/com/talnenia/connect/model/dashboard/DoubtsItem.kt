/*
 * Doubt summary with title, description, solution count, creation time string and two separate
 * identifiers.
 */
package com.talnenia.connect.model.dashboard

data class DoubtsItem(

	val solutions: Int? = null,

	val description: String? = null,

	val createdAt: String? = null,

	val _id: String? = null,

	val title: String? = null,

	val doubtId: String? = null
)
