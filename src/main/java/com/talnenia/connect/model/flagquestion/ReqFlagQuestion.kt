/*
 * Holds four nullable string fields and a nullable Boolean status, each defaulting to null.
 */
package com.talnenia.connect.model.flagquestion

data class ReqFlagQuestion(
    var flagableId: String?=null,
    var flagableType: String?=null,
    var comment: String?=null,
    var orgId: String?=null,
    var status: Boolean?=null
)
