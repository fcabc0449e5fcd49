/*
 * Gson model holding a list of QuestionS entries; message maps by its property name.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class DetailedAnalysis(
    @SerializedName("data") var data: List<QuestionS> = listOf(),
    var message: String =""
)
