/*
 * Serializable chapter reference holding an optional name and id, both null by default.
 */
package com.talnenia.connect.model.quiz

import java.io.Serializable

data class Chapter(
	val name: String? = null,
	val id: String? = null
) : Serializable
