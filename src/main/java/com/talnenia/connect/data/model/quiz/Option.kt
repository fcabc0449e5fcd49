/*
 * Serializable Gson model of one answer choice: its id, its value text and whether it is correct.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Option(
    @SerializedName("_id") val id: String ="",
    @SerializedName("correct") val correct: Boolean = false,
    @SerializedName("value") val value: String =""
): Serializable
