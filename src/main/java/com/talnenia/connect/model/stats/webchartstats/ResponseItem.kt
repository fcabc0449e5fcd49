/*
 * Holds one subtopic's total, marks and speed; any field left unset stays null.
 */
package com.talnenia.connect.model.stats.webchartstats

data class ResponseItem (
    val total : Int? = null,
    val subtopicId : String? = null,
    val marks : Int? = null,
    val subtopic : String? = null,
    val speed : Double? = null
)
