/*
 * Holds one subject's test result counts from JSON: questions, marks and time, plus correct,
 * incorrect, unattempted and not-visited tallies.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

/**
 * The defaults let Gson build it, leaving absent keys at zero or empty.
 */
data class SubjectAnalysis(
    @SerializedName("_id")
    val _id: String = "",
    @SerializedName("totalQuestion")
    val totalQuestion: Int = 0,
    @SerializedName("marks")
    val marks: Float = 0.0f,
    @SerializedName("time")
    val time: Int = 0,
    @SerializedName("correct")
    val correct: Int = 0,
    @SerializedName("incorrect")
    val incorrect: Int = 0,
    @SerializedName("subject")
    val subject: String = "",
    @SerializedName("unattempted")
    val unattempted: Int = 0,
    @SerializedName("notVisited")
    val notVisited: Int = 0
)
