/*
 * Gson model of one chapter's results, keyed by its id, with counts of correct and incorrect
 * answers, marks and response time, each zero by default.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class EachChapter(
    @SerializedName("_id") var id: String = "",
    @SerializedName("correct") var correct: Int = 0,
    @SerializedName("inCorrect") var inCorrect: Int = 0,
    @SerializedName("marks") var marks: Int = 0,
    @SerializedName("responseTime") var responseTime: Int = 0
)
