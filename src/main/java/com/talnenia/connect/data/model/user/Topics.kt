/*
 * Groups strong and weak topic lists, with untyped elements, each empty when the key is absent.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class Topics(
    @SerializedName("strongTopics")
    val strongTopics: List<Any> = emptyList(),
    @SerializedName("weakTopics")
    val weakTopics: List<Any> = emptyList()
)
