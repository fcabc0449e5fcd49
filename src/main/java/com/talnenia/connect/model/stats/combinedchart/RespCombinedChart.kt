/*
 * Holds one quiz's name, response time and accuracy; all fields default to null.
 */
package com.talnenia.connect.model.stats.combinedchart

data class RespCombinedChart (
    val quizId: String? = null,
    val responseTime: Double? = null,
    val name: String? = null,
    val accuracy: Double? = null
)
