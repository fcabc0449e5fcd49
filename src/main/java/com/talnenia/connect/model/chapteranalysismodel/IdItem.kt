package com.talnenia.connect.model.chapteranalysismodel

/**
 * This is the nested type of ChaptersItem._id, so chapterId and name arrive together or not at
 * all.
 */
data class IdItem(
	val chapterId: String? = null,
	val name: String? = null
)
