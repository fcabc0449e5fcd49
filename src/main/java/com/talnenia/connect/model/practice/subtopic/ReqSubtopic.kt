/*
 * Holds one optional chapter id that can be reassigned because it is a var.
 */
package com.talnenia.connect.model.practice.subtopic

data class ReqSubtopic(
    var chapterId: String? = null
)
