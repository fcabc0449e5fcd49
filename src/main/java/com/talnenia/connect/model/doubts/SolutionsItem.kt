/*
 * Holds one solution with author, vote counts and flags; every field defaults to null.
 */
package com.talnenia.connect.model.doubts

data class SolutionsItem(
        val upvotes: Int? = null,
        val solution: String? = null,
        val verified: Boolean? = null,
        val isHelpful: Boolean? = null,
        val id: String? = null,
        val downvotes: Int? = null,
        val user: String? = null)
