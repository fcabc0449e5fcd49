/*
 * Mutable pair of nullable quiz and org ids, both null by default.
 */
package com.talnenia.connect.model.quizmodel

data class ReqQuizStatus(

    var quizId: String? = null,
    var orgId: String? = null,
)
