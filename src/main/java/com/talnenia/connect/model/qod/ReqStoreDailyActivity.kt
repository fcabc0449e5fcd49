/*
 * Mutable holder for a date, a dose type code and a course id, each null by default.
 */
package com.talnenia.connect.model.qod

data class ReqStoreDailyActivity(
    var date: String? = null,
    var dailyDoseType: Int? = null,
    var courseId: String? = null
)
