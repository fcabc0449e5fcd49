/*
 * Request body that carries only the id of the practice attempt to finish.
 */
package com.talnenia.connect.model.practice

data class ReqFinishPracticeAttempt(
    var practiceAttemptId: String? = null
)
