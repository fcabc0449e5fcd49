/*
 * Wraps an optional SubjectData, so readers must handle a null value.
 */
package com.talnenia.connect.model.practice.chapter

data class RespChapter(

	val subjectData: SubjectData? = null)
