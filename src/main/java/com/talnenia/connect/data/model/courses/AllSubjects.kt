/*
 * Gson reads the "subjects" array here; when the key is absent it stays an empty list.
 */
package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName

data class AllSubjects(
    @SerializedName("subjects") val subjects: List<Subjects> = listOf()
)
