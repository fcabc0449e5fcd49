/*
 * Describes a gallery entry by nullable image URL, id and title.
 */
package com.talnenia.connect.model.myinstitute

data class GalleryItem(
    val imageURL: String? = null,
    val id: String? = null,
    val title: String? = null
)
