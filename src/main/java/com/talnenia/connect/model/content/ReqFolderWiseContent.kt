/*
 * Carries one mutable folder id, null unless set at or after construction.
 */
package com.talnenia.connect.model.content

data class ReqFolderWiseContent(
    var folderId: String? = null
)
