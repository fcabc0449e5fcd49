package com.talnenia.connect.model.practice

/**
 * Both lists may be null and may also hold null elements, so filter nulls before use.
 */
data class RespChallengeDetails(
    val questions: List<QuestionsItem?>? = null
) {
    data class QuestionsItem(
        val topicId: String? = null,
        val points: Int? = null,
        val level: Int? = null,
        val exhibits: List<ExhibitsItem?>? = null,
        val name: String? = null,
        val subjectId: String? = null
    ) {
        data class ExhibitsItem(
            val type: String? = null,
            val value: String? = null,
            val defaultValue: String? = null
        )
    }
}
