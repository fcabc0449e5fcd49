/*
 * Pairs a topic name with its accuracy; both fields may be null.
 */
package com.talnenia.connect.model.dashboard

data class TopicAccuracy(
    val accuracy: Double? = null,
    val name: String? = null
)
