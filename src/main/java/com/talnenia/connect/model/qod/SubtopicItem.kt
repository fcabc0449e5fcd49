/*
 * Pairs an optional name and _id and is Serializable, like RespQuestionOfDay's subtopic list.
 */
package com.talnenia.connect.model.qod

import java.io.Serializable

data class SubtopicItem(
    val name: String? = null,
    val _id: String? = null
) : Serializable
