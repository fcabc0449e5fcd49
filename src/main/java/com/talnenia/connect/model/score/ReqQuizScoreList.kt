/*
 * Pairs a quizId with an orgId; both are mutable and default to null.
 */
package com.talnenia.connect.model.score

data class ReqQuizScoreList(
	var quizId:String? = null,
	var orgId:String? = null
)
