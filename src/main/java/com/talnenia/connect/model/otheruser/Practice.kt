/*
 * Holds nullable noOfquestions and practiceAttempted counts, both defaulting to null.
 */
package com.talnenia.connect.model.otheruser

data class Practice(
    val noOfquestions: Int? = null,
    val practiceAttempted: Int? = null
)
