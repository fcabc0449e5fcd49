/*
 * Question record decoded by Gson from JSON, with fields renamed from keys like "_id" and
 * "created_at"; body, difficulty, options, solution and subject can still be changed after
 * decoding.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.model.quiz.Chapter
import java.io.Serializable

/**
 * Nested questions reuse this type, so decoding recurses, and Java serialization needs Chapter,
 * Option and Subject to be serializable too.
 */
data class Question(
    @SerializedName("_id")
    var id: String = "",
    @SerializedName("body")
    var body: String = "",
    @SerializedName("questions")
    val questions: List<Question> = emptyList(),
    @SerializedName("chapter")
    val chapter: Chapter = Chapter(),
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("difficulty")
    var difficulty: Int = 0,
    @SerializedName("isPassage")
    val isPassage: Boolean = false,
    @SerializedName("options")
    var options: List<Option> = emptyList(),
    @SerializedName("questionType")
    val questionType: String = "",
    @SerializedName("solution")
    var solution: String = "",
    @SerializedName("subject")
    var subject: Subject = Subject()
): Serializable
