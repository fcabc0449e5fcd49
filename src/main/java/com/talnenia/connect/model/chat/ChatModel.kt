/*
 * Carries one message text with its to and from strings, all mutable and nullable.
 */
package com.talnenia.connect.model.chat

data class ChatModel(
    var message: String? = null,
    var to: String? = null,
    var from: String? = null
)
