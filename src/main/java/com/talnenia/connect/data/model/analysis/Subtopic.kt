/*
 * Per-subtopic result read by Gson: correct and incorrect counts, marks and response time, keyed
 * by the subtopic string.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class Subtopic(

    @SerializedName("correct")
    val correct: Int,

    @SerializedName("inCorrect")
    val inCorrect: Int,

    @SerializedName("marks")
    val marks: Int,

    @SerializedName("responseTime")
    val responseTime: Int,

    @SerializedName("subtopic")
    val subtopic: String
)
