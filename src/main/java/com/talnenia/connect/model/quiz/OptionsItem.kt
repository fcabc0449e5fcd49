/*
 * Serializable answer option holding a value and a correct flag, and Gson maps its id from the
 * JSON "_id" key.
 */
package com.talnenia.connect.model.quiz

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OptionsItem(
	val correct: Boolean? = null,
	@SerializedName("_id")
	val id: String? = null,
	val value: String? = null
) : Serializable
