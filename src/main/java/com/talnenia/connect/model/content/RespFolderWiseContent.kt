/*
 * Pairs a name and orgId with batches and files lists, all nullable.
 */
package com.talnenia.connect.model.content

data class RespFolderWiseContent(
    val batches: List<BatchesItem>? = null,
    val name: String? = null,
    val files: List<FilesItem>? = null,
    val orgId: String? = null
)
