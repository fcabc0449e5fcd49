/*
 * Serializable quiz settings: duration, instruction lines, quiz type, name, course, and the
 * published and isSuffle flags, all nullable and null by default.
 */
package com.talnenia.connect.model.quiz

import java.io.Serializable

data class Quiz(
	val duration: Int? = null,
	val instructions: List<String>? = null,
	val quizType: Int? = null,
	val name: String? = null,
	val course: String? = null,
	val published: Boolean? = null,
	val isSuffle: Boolean? = null
) : Serializable
