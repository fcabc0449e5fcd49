/*
 * Holds one quiz record: Gson fills the annotated fields from the matching JSON keys and the
 * remaining vars by their own field names, and Serializable lets the object travel as a java.io
 * serializable value.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor, so a key absent
 * from the JSON leaves that field at its default.
 */
data class Quiz(

    @SerializedName("course")
    val course: String = "",

    @SerializedName("duration")
    val duration: Int = 0,

    @SerializedName("instructions")
    var instructions: List<String> = emptyList(),

    @SerializedName("name")
    val name: String = "",

    @SerializedName("published")
    val published: Boolean = false,

    @SerializedName("quizType")
    val quizType: Int = 0,

    var id: String = "",
    var quizName: String = "",
    var quizDuration: String = "",
    var quizStarts: String = "",
    var quizEnds: String = "",
    var attempts: Int = 0,
    var courseId: String = "",
    var orgId: String = "",
    var subjects: List<String> = emptyList()

) : Serializable
