/*
 * Mutable course fields, Java-serializable; each defaults to empty or zero except bgColor, which
 * is null.
 */
package com.talnenia.connect.data.model.courses

import java.io.Serializable

data class Courses(
    var id: String = "",
    var courseName: String = "",
    var desc: String = "",
    var imageUrl: String = "",
    var percentage: Int = 0,
    var bgColor: String? = null
) : Serializable
