/*
 * Mutable holder for one nullable quiz id, null unless set.
 */
package com.talnenia.connect.model.quizmodel

data class ReqAttempts(

    var quizId: String? = null,
)
