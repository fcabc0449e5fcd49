package com.talnenia.connect.ui.parent.instructions.quiz

/**
 * Reply to one saved offline answer; success false means the server did not store it.
 */
data class ResponseSaveOffline(val success: Boolean = false)
