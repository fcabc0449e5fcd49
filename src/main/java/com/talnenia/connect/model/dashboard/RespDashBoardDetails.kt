/*
 * Groups dashboard sections (doubts, daily dose, upcoming quiz, topic accuracy), each nullable and
 * null when absent.
 */
package com.talnenia.connect.model.dashboard

data class RespDashBoardDetails(
    val doubts: List<DoubtsItem>? = null,
    val dailyDose: List<DailyDoseItem>? = null,
    val upcommingQuiz: UpcommingQuiz? = null,
    val topicAccuracy: TopicAccuracy? = null
)
