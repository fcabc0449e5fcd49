/*
 * Request body pairing a classId with an orgId, both nullable Strings.
 */
package com.talnenia.connect.admin.model.content

data class ReqDeleteVideoFolder(
    var classId: String? = null,
    var orgId: String? = null
)
