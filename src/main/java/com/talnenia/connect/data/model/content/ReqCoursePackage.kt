/*
 * A data class holding one mutable course id, null by default.
 */
package com.talnenia.connect.data.model.content

data class ReqCoursePackage(
    var courseId: String? = null
)
