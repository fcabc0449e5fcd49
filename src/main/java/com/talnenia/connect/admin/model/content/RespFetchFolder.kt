/*
 * Holds one folder summary, where batches are plain strings and files is a count rather than a
 * list.
 */
package com.talnenia.connect.admin.model.content

data class RespFetchFolder(
    val batches: List<String>? = null,
    val name: String? = null,
    val createdAt: String? = null,
    val files: Int? = null,
    val orgId: String? = null,
    val folderId: String? = null
)
