/*
 * Records time spent and daily dose type for one user and course.
 */
package com.talnenia.connect.model.dashboard

data class ResponseItem(
    val timeSpent: Int? = null,
    val dailyDoseType: Int? = null,
    val userId: String? = null,
    val courseId: String? = null
)
