/*
 * Pairs a quiz with its questions; the JSON key "data" fills questions, not quiz.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class QuizSingle(
    @SerializedName("data")
    val questions: List<Question> = emptyList(),
    @SerializedName("quiz")
    val quiz: Quiz = Quiz()
)
