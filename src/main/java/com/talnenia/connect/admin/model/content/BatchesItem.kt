/*
 * Holds a batch's name and id, both nullable and defaulting to null.
 */
package com.talnenia.connect.admin.model.content

data class BatchesItem(
	val name: String? = null,
	val id: String? = null
)
