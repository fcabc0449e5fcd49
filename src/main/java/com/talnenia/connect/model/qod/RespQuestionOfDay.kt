/*
 * Holds one question record in which every property defaults to null, so any field may be absent.
 * It implements java.io.Serializable, as do its SubjectId and SubtopicItem parts.
 */
package com.talnenia.connect.model.qod

import java.io.Serializable

/**
 * deletedAt is typed Any?, so it accepts a value of any type.
 */
data class RespQuestionOfDay(
    val createdAt: String? = null,
    val body: String? = null,
    val subjectId: SubjectId? = null,
    val tags: List<String>? = null,
    val difficulty: Int? = null,
    val deletedAt: Any? = null,
    val solution: String? = null,
    val chapterId: ChapterId? = null,
    val options: List<OptionsItem>? = null,
    val pointsToRemember: String? = null,
    val _id: String? = null,
    val courseId: CourseId? = null,
    val subtopic: List<SubtopicItem>? = null
) : Serializable
