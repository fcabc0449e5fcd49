package com.talnenia.connect.model.practice.chapter

/**
 * chapters can be null (its items are read as non-null), and deletedAt is typed Any?, so both need
 * checks before use.
 */
data class SubjectData(

	val sqlId: Int? = null,
	val deletedAt: Any? = null,
	val updatedAt: String? = null,
	val chapters: List<ChaptersItem>? = null,
	val V: Int? = null,
	val name: String? = null,
	val logo: String? = null,
	val createdAt: String? = null,
	val id: String? = null
)
