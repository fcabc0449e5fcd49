/*
 * Mutable holder pairing a quiz id with its batches, settings, published flag, name, duration and
 * org id, all null by default.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqQuizPublish(
    var batches : List<BatchesItem?>? = null,
    var settings: Settings? = null,
    var quizId : String? = null,
    var published : Boolean? = null,
    var name : String? = null,
    var duration : Int? = null,
    var orgId : String? = null
)
