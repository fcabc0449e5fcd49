/*
 * Groups completed, ongoing and upcoming entries, each a list of Upcoming read from the key of the
 * same name and empty when that key is absent.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

data class Batch(
    @SerializedName("completed") val completed: List<Upcoming> = listOf(),
    @SerializedName("ongoing") val ongoing: List<Upcoming> = listOf(),
    @SerializedName("upcoming") val upcoming: List<Upcoming> = listOf()
)
