/*
 * Pairs classId with name; both fields are nullable and default to null.
 */
package com.talnenia.connect.admin.model.content

data class ReqVideoFolderUpdate(
    var classId: String? = null,
    var name: String? = null
)
