/*
 * Carries timeSpent, dailyDoseType, userId and courseId, each null when not set.
 */
package com.talnenia.connect.model.qod

data class ResponseItem(
    val timeSpent: Int? = null,
    val dailyDoseType: Int? = null,
    val userId: String? = null,
    val courseId: String? = null
)
