/*
 * Unlike OptionsItem, not Serializable; every field, and each options element, may be null.
 */
package com.talnenia.connect.model.qod

data class ExamplesItem(
	val solution: String? = null,
	val options: List<OptionsItem?>? = null,
	val _id: String? = null,
	val body: String? = null,
    val subjectId : SubjectId ?=null,
    val chapterId : SubtopicId ?= null,
    val subtopics : List<SubjectId> ? = null
)
