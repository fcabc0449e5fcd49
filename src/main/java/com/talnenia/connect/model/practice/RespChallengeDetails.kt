/*
 * Response model that lists a challenge's questions, each with points, level, topic and subject
 * ids, a name and exhibits described by type, value and defaultValue.
 */
package com.talnenia.connect.model.practice

/**
 * Both lists may be null; exhibits may also hold null elements.
 */
data class RespChallengeDetails(
    val questions: List<com.talnenia.connect.model.practice.QuestionsItem>? = null
) {
    /**
     * Every field is optional, so a question may arrive without points, level or name.
     */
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
