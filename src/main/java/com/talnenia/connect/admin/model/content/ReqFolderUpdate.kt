/*
 * Groups a list of batch strings, a name, and folder and org identifiers, each nullable.
 */
package com.talnenia.connect.admin.model.content

data class ReqFolderUpdate(
   var batches: List<String?>?=null,
    var name: String?=null,
    var folderId: String?=null,
    var orgId: String?=null,
)
