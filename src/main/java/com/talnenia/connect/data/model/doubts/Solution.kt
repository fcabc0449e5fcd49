/*
 * Gson-mapped answer to a doubt: text, optional image, author, vote counts, and helpful and
 * verified flags.
 */
package com.talnenia.connect.data.model.doubts

import com.google.gson.annotations.SerializedName

/**
 * All-default parameters yield a no-arg constructor, so keys missing from the JSON keep these
 * defaults.
 */
data class Solution(
    @SerializedName("answeredBy")
    val answeredBy: AnsweredBy = AnsweredBy(),
    @SerializedName("downvotes")
    val downvotes: Int = 0,
    @SerializedName("image")
    val image: String? = "",
    @SerializedName("isHelpful")
    val isHelpful: Boolean = false,
    @SerializedName("solution")
    val solution: String = "",
    @SerializedName("upvotes")
    val upvotes: Int = 0,
    @SerializedName("verified")
    val verified: Boolean = false
)
