/*
 * Gson wrapper whose subjectData falls back to an empty SubjectData when missing.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class ChapterResponse(
    @SerializedName("subjectData") val subjectData: SubjectData = SubjectData()
)
