/*
 * Carries one answer with its question, quiz and attempt ids, response time and options, plus a
 * type string; every field defaults to null.
 */
package com.talnenia.connect.model.quiz

data class ReqFinishQuiz(

	var questionId: String? = null,

	var answer: String? = null,

	var quizId: String? = null,

	var responseTime: Long? = null,

	var options: List<String>? = null,

	var type: String? = null,

	var questionType: String? = null,

	var attemptId: String? = null,

)
