/*
 * A serializable pair of name and id, both nullable strings that default to null.
 */
package com.talnenia.connect.model.quiz

import java.io.Serializable

data class Subject(

	val name: String? = null,

	val id: String? = null

): Serializable
