/*
 * Gson-mapped reply that carries a practice attempt identifier and a message.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class PracticeAttemptId(
    @SerializedName("practiceAttemptId")
    val attemptId: String = "",
    @SerializedName("message")
    val message: String = ""
)
