/*
 * Carries optional chapter and subject ids as mutable fields, both null until set.
 */
package com.talnenia.connect.model.doubts

data class ReqSortDoubts(
    var chapterId: String? = null,
    var subjectId: String? = null
)
