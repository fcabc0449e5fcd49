/*
 * Holds an accuracy value for one subject with its _id; all nullable.
 */
package com.talnenia.connect.model.stats.webchartstats

data class RespWebChartStats (
        val acc: Double? = null,
        val subject: String? = null,
        val _id: String? = null
)
