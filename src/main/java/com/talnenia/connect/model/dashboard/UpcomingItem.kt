/*
 * Holds one scheduled entry's start and end strings, a deletion marker and quiz details, all
 * defaulting to null.
 */
package com.talnenia.connect.model.dashboard

data class UpcomingItem(

    val deletedAt: Any? = null,
    val scheduleStart: String? = null,
    val scheduleEnd: String? = null,
    val quizDetails: QuizDetails? = null
)
