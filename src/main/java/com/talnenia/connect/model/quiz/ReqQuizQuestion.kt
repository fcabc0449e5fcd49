/*
 * Holds only a quiz id, which is nullable and null when omitted.
 */
package com.talnenia.connect.model.quiz

data class ReqQuizQuestion(

	var quizId: String? = null
)
