/*
 * Mutable pair of a quiz id and a batch id, both null unless set.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqUnpublishQuiz(
    var quizId : String? = null,
    var batchId : String? = null
)
