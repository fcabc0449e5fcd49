/*
 * Holds one exam entry as name, link and date strings, each defaulting to empty.
 */
package com.talnenia.connect.data.model.extras

data class Exams(
    var name: String = "",
    var link: String = "",
    var date : String = "",
)
