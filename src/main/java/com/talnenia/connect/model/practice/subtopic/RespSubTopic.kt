/*
 * Pairs an optional chapter string with an optional list whose elements may also be null.
 */
package com.talnenia.connect.model.practice.subtopic

data class RespSubTopic(

	val chapter: String? = null,

	val subTopics: List<SubTopicsItem?>? = null
)
