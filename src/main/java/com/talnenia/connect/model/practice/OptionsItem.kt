/*
 * A Serializable option value with a nullable correct flag, an _id and a value, each defaulting to
 * null.
 */
package com.talnenia.connect.model.practice

import java.io.Serializable

data class OptionsItem(val correct: Boolean? = null,
                       val _id: String? = null,
                       val value: String? = null) : Serializable
