/*
 * Serializable question record carrying its options, solution, subject, chapter and body text, and
 * Gson reads its id from the JSON "_id" key.
 */
package com.talnenia.connect.model.quiz

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The questions field nests further DataItem values, so items can form a tree; isPassage defaults
 * to false and every other field to null.
 */
data class DataItem(
	val difficulty: Int? = null,
	val chapter: Chapter? = null,
	val solution: String? = null,
	val subject: Subject? = null,
	val options: List<OptionsItem>? = null,
	val createdAt: String? = null,
	@SerializedName("_id")
	val id: String? = null,
	val body: String? = null,
	val questionType: String? = null,
	val isPassage: Boolean? = false,
	val questions: List<DataItem>? = null,
) : Serializable
