/*
 * Gson wrapper for one SingleDoubt under "data"; when absent, data is a default SingleDoubt.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

data class ParticularDoubt(
    @SerializedName("data")
    val data: SingleDoubt = SingleDoubt(),
    @SerializedName("message")
    val message: String = ""
)
