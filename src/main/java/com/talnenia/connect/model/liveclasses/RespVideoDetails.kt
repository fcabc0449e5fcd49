package com.talnenia.connect.model.liveclasses

/**
 * Both the lectures list and each of its elements may be null.
 */
data class RespVideoDetails(
        val name: String? = null,
        val lectures: List<LecturesItem?>? = null,
        val description: Any? = null,
        val _id: String? = null
)
