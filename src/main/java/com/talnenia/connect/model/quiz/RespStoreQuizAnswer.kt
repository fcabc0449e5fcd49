/*
 * Holds one nullable message string, with the same shape as RespFinishQuiz.
 */
package com.talnenia.connect.model.quiz

data class RespStoreQuizAnswer(

	val message: String? = null
)
