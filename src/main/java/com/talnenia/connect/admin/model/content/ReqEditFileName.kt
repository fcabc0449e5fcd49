/*
 * Mutable holder for a name plus org and file identifiers, each defaulting to null.
 */
package com.talnenia.connect.admin.model.content

data class ReqEditFileName(
    var name: String?=null,
    var orgId: String?=null,
    var fileId: String?=null,
)
