/*
 * Pairs an optional quiz with an optional list of items and implements java.io.Serializable.
 */
package com.talnenia.connect.model.quiz

import java.io.Serializable

data class RespQuizQuestions(

	val quiz: Quiz? = null,

	val data: List<DataItem>? = null

): Serializable
