/*
 * Holds a questionId and _id, and implements Serializable for Java serialization.
 */
package com.talnenia.connect.model.follow

import java.io.Serializable

data class QuestionsItem(
	val questionId: String? = null,
	val _id: String? = null
) : Serializable
