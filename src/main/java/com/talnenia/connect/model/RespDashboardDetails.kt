/*
 * Dashboard data: doubts, fees remaining and quiz scores are required, while answers, type,
 * attendance and attempts default to null.
 */
package com.talnenia.connect.model

data class RespDashboardDetails(

    var doubts: List<DoubtAsked>,

    var feesRemaining: List<FeesRemainingItem>,

    val answers: List<DoubtsAnswered>? = null,

    var quizScores: List<QuizScoresItem>,

    val type: String? = null,

    val attendance: List<AttendanceItem?>? = null,

    val attempts: List<AttemptsItem?>? = null
)
