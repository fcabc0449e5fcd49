/*
 * Maps a syllabus JSON object to its numeric id, its name and its list of Chapter entries.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.model.quiz.Chapter

data class Syllabus(
    @SerializedName("chapters") val chapters: List<Chapter>,
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
)
