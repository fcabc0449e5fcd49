/*
 * Wraps the JSON "batch" object; a missing key leaves the default Batch().
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class QuizzesPojo(
    @SerializedName("batch")
    val batch: Batch = Batch()
)
