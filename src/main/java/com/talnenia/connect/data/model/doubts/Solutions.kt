/*
 * Answer record whose author is a plain user string and which adds an id and creation time; every
 * field is nullable and defaults to null.
 */
package com.talnenia.connect.data.model.doubts

data class Solutions(
    val image: String?= null,
    val solution: String?= null,
    val upvotes: Int?= null,
    val verified: Boolean?= null,
    val createdAt: String?= null,
    val isHelpful: Boolean?= null,
    val id: String?= null,
    val downvotes: Int?= null,
    val user: String?= null
)
