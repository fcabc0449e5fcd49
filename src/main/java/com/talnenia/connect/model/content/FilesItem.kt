/*
 * Holds read-only, nullable file metadata, every field defaulting to null.
 */
package com.talnenia.connect.model.content

data class FilesItem(
    val deletedAt: Any? = null,
    val size: String? = null,
    val updatedAt: String? = null,
    val V: Int? = null,
    val name: String? = null,
    val createdAt: String? = null,
    val id: String? = null,
    val contentType: String? = null,
    val orgId: String? = null,
    val url: String? = null
)
