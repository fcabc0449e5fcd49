/*
 * Sorts quiz entries into five nullable lists; ongoing and upcoming both use OngoingItem.
 */
package com.talnenia.connect.admin.model.quiz

data class Quiz(
	val ongoing: List<OngoingItem>? = null,
	val deleted: List<DeletedItem>? = null,
	val drafts: List<DraftsItem>? = null,
	val completed: List<CompletedItem>? = null,
	val upcoming: List<OngoingItem>? = null
)
