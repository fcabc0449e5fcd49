/*
 * Carries only an orgId, which is mutable and stays null unless set.
 */
package com.talnenia.connect.model.chat

data class ReqChatUsers(
	var orgId: String? = null
)
