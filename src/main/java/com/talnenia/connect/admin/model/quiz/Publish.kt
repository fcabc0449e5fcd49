/*
 * Holds quiz and batch ids with start and end strings; var fields can be set after construction.
 */
package com.talnenia.connect.admin.model.quiz

data class Publish(
    var batchId: String? = null,
    var start: String? = null,
    var end: String? = null,
    var quizId: String? = null
)
