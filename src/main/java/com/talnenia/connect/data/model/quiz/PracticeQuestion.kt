/*
 * Gson wrapper that unpacks a JSON "data" array into QuestionPractice items.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class PracticeQuestion(
    @SerializedName("data")
    val data: List<QuestionPractice> = emptyList()
)
