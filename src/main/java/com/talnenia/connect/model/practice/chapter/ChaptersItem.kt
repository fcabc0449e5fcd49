/*
 * Holds one chapter's name and _id, each nullable and defaulting to null.
 */
package com.talnenia.connect.model.practice.chapter

data class ChaptersItem(
	val name: String? = null,
	val _id: String? = null
)
