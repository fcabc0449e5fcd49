/*
 * Groups a subject string with a list of ChaptersItem entries; either may be null.
 */
package com.talnenia.connect.model.chapteranalysismodel

data class RespChapterAnalysis(
	val chapters: List<ChaptersItem>? = null,
	val subject: String? = null
)
