/*
 * Holds one batch record; every field is nullable and defaults to null, so any may be left unset.
 */
package com.talnenia.connect.model.selfonboarding

data class BatchesItem(

	val deletedAt: Any? = null,

	val batchCode: String? = null,

	val name: String? = null,

	val _id: String? = null,

	val users: Int? = null
)
