/*
 * Combines a nullable list of nullable StoreFileItem entries with org and folder identifiers.
 */
package com.talnenia.connect.admin.model.content

data class ReqStoreFile(
    var files: List<StoreFileItem?>?=null,
    var orgId: String?=null,
    var folderId: String?=null,
)
