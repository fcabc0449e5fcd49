package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.data.model.quiz.Option
import java.io.Serializable

/**
 * Every field has a default, so Gson can use the generated no-arg constructor and absent keys keep
 * these values. Java serialization also needs Option and SubjectIds to be Serializable.
 */
data class PassageQuestion(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("body")
    val body: String = "",
    @SerializedName("difficulty")
    val difficulty: Int = 0,
    @SerializedName("isCorrect")
    val isCorrect: Boolean = false,
    @SerializedName("isPassage")
    val isPassage: Boolean = false,
    @SerializedName("isVisit")
    val isVisit: Boolean = false,
    @SerializedName("marks")
    val marks: Float = 0f,
    @SerializedName("options")
    val options: List<Option> = emptyList(),
    @SerializedName("orgId")
    val orgId: String = "",
    @SerializedName("responseTime")
    val responseTime: Int = 0,
    @SerializedName("responses")
    val responses: List<String> = emptyList(),
    @SerializedName("solution")
    val solution: String = "",
    @SerializedName("subjectId")
    val subjectId: SubjectIds = SubjectIds()
) : Serializable
