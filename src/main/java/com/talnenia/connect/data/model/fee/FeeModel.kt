/*
 * Pairs a Details object with a message string, both defaulting to empty values.
 */
package com.talnenia.connect.data.model.fee

import com.google.gson.annotations.SerializedName

data class FeeModel(
    @SerializedName("details")
    val details: Details = Details(),
    @SerializedName("message")
    val message: String = ""
)
