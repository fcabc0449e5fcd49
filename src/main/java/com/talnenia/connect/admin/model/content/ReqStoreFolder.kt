/*
 * Holds a folder name and orgId, both nullable and null by default.
 */
package com.talnenia.connect.admin.model.content

data class ReqStoreFolder(
    var name: String?=null,
    var orgId: String?=null
)
