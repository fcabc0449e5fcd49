package com.talnenia.connect.model.chapteranalysismodel

/**
 * A chapter's id and name together; analysis/chapter names a chapter by its name alone (ChaptersItem._id).
 */
data class IdItem(
	val chapterId: String? = null,
	val name: String? = null
)
