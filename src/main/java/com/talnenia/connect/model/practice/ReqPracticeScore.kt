/*
 * Request body that holds one nullable organisation id, which defaults to null.
 */
package com.talnenia.connect.model.practice

data class ReqPracticeScore(
    var orgId: String? = null,
)
