/*
 * Read-only wrapper around one nullable message string that defaults to null.
 */
package com.talnenia.connect.admin.model.quiz

data class RespDeleteQuiz(
    val message: String? = null
)
