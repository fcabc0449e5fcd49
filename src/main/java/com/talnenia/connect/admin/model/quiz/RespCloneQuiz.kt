/*
 * Read-only pair of an id and a message, both nullable and defaulting to null.
 */
package com.talnenia.connect.admin.model.quiz

data class RespCloneQuiz(
    val id: String? = null,
    val message: String? = null
)
