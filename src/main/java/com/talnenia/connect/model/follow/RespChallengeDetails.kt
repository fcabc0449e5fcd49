/*
 * Holds an optional list of practice-model QuestionsItem entries, and each entry may also be null.
 */
package com.talnenia.connect.model.follow

import com.talnenia.connect.model.practice.QuestionsItem

data class RespChallengeDetails(

	val questions: List<QuestionsItem?>? = null
)
