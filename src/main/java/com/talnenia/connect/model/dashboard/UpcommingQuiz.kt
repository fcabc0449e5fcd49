/*
 * Wraps an optional list of UpcomingItem entries, where each entry may itself be null.
 */
package com.talnenia.connect.model.dashboard

data class UpcommingQuiz(

    val upcoming: List<UpcomingItem?>? = null
)
