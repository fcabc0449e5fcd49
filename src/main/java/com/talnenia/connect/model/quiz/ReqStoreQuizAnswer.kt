/*
 * Holds one answer with its question, quiz and attempt ids, response time and options; every field
 * starts null.
 */
package com.talnenia.connect.model.quiz

data class ReqStoreQuizAnswer(

	var questionId: String? = null,

	var answer: String? = null,

	var quizId: String? = null,

	var responseTime: Long? = null,

	var options: List<String>? = null,

	var questionType: String? = null,

	var attemptId: String? = null,

	)
