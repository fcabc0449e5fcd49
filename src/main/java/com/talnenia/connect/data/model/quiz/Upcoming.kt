/*
 * Models an upcoming schedule from JSON, with start and end as raw strings, its QuizDetail list,
 * and an untyped deletedAt value.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class Upcoming(
    @SerializedName("deletedAt") val deletedAt: Any? = Object(),
    @SerializedName("quizDetails") val quizDetails: List<QuizDetail> = listOf(),
    @SerializedName("scheduleEnd") val scheduleEnd: String = "",
    @SerializedName("scheduleStart") val scheduleStart: String = ""
)
