/*
 * Wraps the "batches" JSON array; a missing key keeps the empty default list.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class BatchesPojo(
    @SerializedName("batches") val batches: List<Batche> = emptyList()
)
