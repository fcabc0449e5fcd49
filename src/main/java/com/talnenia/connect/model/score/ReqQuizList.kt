/*
 * Carries only an orgId, a var that can be set after construction.
 */
package com.talnenia.connect.model.score

data class ReqQuizList(
	var orgId:String? = null
)
