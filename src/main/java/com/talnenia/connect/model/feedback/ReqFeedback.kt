/*
 * Holds seven mutable, nullable feedback fields; each defaults to null, so any subset may be set.
 */
package com.talnenia.connect.model.feedback

data class ReqFeedback(
    var rating: String?=null,
    var comment: String?=null,
    var source: String?=null,
    var feedbackType: String?=null,
    var resolution: String?=null,
    var orgId: String?=null,
    var feedbackableId: String?=null
)
