/*
 * Holds an attempt id and a message from JSON, both empty by default.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class AttemptId(
    @SerializedName("attemptId")
    val attemptId: String = "",
    @SerializedName("message")
    val message: String = ""
)
