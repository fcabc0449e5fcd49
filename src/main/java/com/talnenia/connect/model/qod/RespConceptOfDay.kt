/*
 * Immutable record of one dated entry with notes, theory text and examples, plus subtopic, course,
 * subject and chapter references all typed as SubtopicId; every field is nullable and defaults to
 * null.
 */
package com.talnenia.connect.model.qod

data class RespConceptOfDay(

	val date: String? = null,

	val deletedAt: Any? = null,

	val notes: String? = null,

	val examples: List<ExamplesItem?>? = null,

	val __v: Int? = null,

	val subtopicId: SubtopicId? = null,

	val _id: String? = null,

	val courseId: SubtopicId? = null,

	val subjectId: SubtopicId? = null,

	val chapterId: SubtopicId? = null,

	val theory: String? = null
)
