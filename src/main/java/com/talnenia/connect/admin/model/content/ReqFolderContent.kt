/*
 * Carries one nullable folder identifier, null when constructed without arguments.
 */
package com.talnenia.connect.admin.model.content

data class ReqFolderContent(
    var folderId:String?=null
)
