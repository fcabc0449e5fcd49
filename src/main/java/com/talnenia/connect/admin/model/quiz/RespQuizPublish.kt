/*
 * Read-only wrapper holding a single message string, null unless supplied.
 */
package com.talnenia.connect.admin.model.quiz

data class RespQuizPublish(
    val message: String? = null
)
