/*
 * A Serializable wrapper around a single optional QuestionId, which defaults to null.
 */
package com.talnenia.connect.model.practice

import java.io.Serializable

data class QuestionsItem(val questionId: QuestionId? = null) : Serializable
