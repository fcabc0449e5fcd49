package com.talnenia.connect.model.chat

/**
 * Here _id is a plain String.
 */
data class RespChatUsers(
	val name: String? = null,
	val extras: Extras? = null,
	val _id: String? = null,
	val fcmToken: String? = null
)
