/*
 * Holds one analysed question as Gson reads it from JSON, with nested chapter, subject, option and
 * passage-question objects; the var fields can be changed after parsing, while the val fields stay
 * fixed.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.data.model.quiz.Option
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and keys missing from
 * the JSON keep these defaults; Java serialization of an instance also needs Chapters, Subjects,
 * Option and PassageQuestion to be Serializable.
 */
data class QuestionS(
    @SerializedName("_id")
    var id: String = "",
    @SerializedName("answer")
    val answer: String = "",
    @SerializedName("attmpted_answer")
    val attmptedAnswer: String = "",
    @SerializedName("body")
    var body: String = "",
    @SerializedName("chapter")
    val chapter: Chapters = Chapters(),
    @SerializedName("difficulty")
    var difficulty: Int = 0,
    @SerializedName("isCorrect")
    var isCorrect: Boolean = false,
    @SerializedName("isPassage")
    var isPassage: Boolean = false,
    @SerializedName("isVisit")
    var isVisit: Boolean = false,
    @SerializedName("marks")
    var marks: Float = 0f,
    @SerializedName("options")
    var options: List<Option> = emptyList(),
    @SerializedName("questionType")
    val questionType: String = "",
    @SerializedName("questions")
    val questions: List<PassageQuestion> = emptyList(),
    @SerializedName("responseTime")
    var responseTime: Int = 0,
    @SerializedName("responses")
    var responses: List<String> = emptyList(),
    @SerializedName("solution")
    var solution: String = "",
    @SerializedName("subject")
    val subject: Subjects = Subjects()

):Serializable{

}
