/*
 * Pairs an orgId with an attemptId; both are mutable and stay null unless set.
 */
package com.talnenia.connect.model.chapteranalysismodel

data class ReqChapterAnalysis(
	var orgId: String? = null,
	var attemptId: String? = null
)
