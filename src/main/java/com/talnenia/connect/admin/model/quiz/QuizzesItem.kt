/*
 * Holds an optional QuizId plus nullable schedule start and end strings.
 */
package com.talnenia.connect.admin.model.quiz

data class QuizzesItem(
    val scheduleStart: String? = null,
    val quizId: QuizId? = null,
    val scheduleEnd: String? = null,
    val _id: String? = null
)
