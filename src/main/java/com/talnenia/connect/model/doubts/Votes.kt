/*
 * Pairs total upvote and downvote counts, each null when not supplied.
 */
package com.talnenia.connect.model.doubts

data class Votes(
        val totalUpvotes: Int? = null,
        val totalDownvotes: Int? = null)
