/*
 * Has the same two nullable fields as ReqQuestionOfDay, but the positional order is courseId, then
 * date.
 */
package com.talnenia.connect.model.qod

data class ReqQod(
	var courseId: String? = null,
	var date: String? = null
)
