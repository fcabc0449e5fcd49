/*
 * Holds a folder's contents, with batches and files as nested item lists that may each be null.
 */
package com.talnenia.connect.admin.model.content

data class RespFolderContent(
    val batches: List<BatchesItem>? = null,
    val name: String? = null,
    val files: List<FilesItem>? = null,
    val orgId: String? = null
)
