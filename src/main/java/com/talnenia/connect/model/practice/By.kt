/*
 * Holds an optional name, an Extras value and an _id, each defaulting to null.
 */
package com.talnenia.connect.model.practice

data class By(val name: String? = null,
                   val extras: Extras? = null,
                   val _id: String? = null)
