/*
 * Describes one doubt with its title, description, image, subject, chapter, visit count, author,
 * votes and solutions; every field defaults to null.
 */
package com.talnenia.connect.model.doubts

/**
 * Elements of solutions are typed Any, so callers must check their runtime type before using them.
 */
data class DataItem(
    val image: String? = null,
    val visits: Int? = null,
    val chapter: String? = null,
    val askedBy: AskedBy? = null,
    val solutions: List<Any>? = null,
    val subject: String? = null,
    val description: String? = null,
    val createdAt: String? = null,
    val votes: Votes? = null,
    val id: String? = null,
    val title: String? = null
)
