/*
 * Holds one chapter's correct and incorrect counts, its response time and its marks; any field may
 * be null.
 */
package com.talnenia.connect.model.chapteranalysismodel

data class ChaptersItem(
	val correct: Int? = null,
	val responseTime: Int? = null,
	val _id: String? = null,
	val marks: Float? = null,
	val inCorrect: Int? = null
)
