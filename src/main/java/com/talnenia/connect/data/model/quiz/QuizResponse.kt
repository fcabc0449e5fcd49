/*
 * Wraps the JSON "data" array as a list of Quiz.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class QuizResponse(
    @SerializedName("data")
    val data: List<Quiz>
)
