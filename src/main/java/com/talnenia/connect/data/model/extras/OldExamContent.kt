/*
 * Groups exam entries under a title, with an empty list as the default.
 */
package com.talnenia.connect.data.model.extras

data class OldExamContent(
    var title : String = "",
    var list : List<Exams> = emptyList()
)
