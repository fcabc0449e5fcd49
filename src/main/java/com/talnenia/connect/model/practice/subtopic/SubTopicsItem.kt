/*
 * Holds an optional name and id, each defaulting to null when omitted.
 */
package com.talnenia.connect.model.practice.subtopic

data class SubTopicsItem(

	val name: String? = null,

	val _id: String? = null
)
