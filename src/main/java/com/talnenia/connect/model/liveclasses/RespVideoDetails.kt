package com.talnenia.connect.model.liveclasses

/**
 * The lectures list may be null.
 */
data class RespVideoDetails(
        val name: String? = null,
        val lectures: List<LecturesItem>? = null,
        val description: Any? = null,
        val _id: String? = null
)
