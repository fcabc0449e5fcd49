/*
 * Carries lectureId and name; SerializedName pins lectureId to its JSON key.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqUpdateLecture(
    @SerializedName("lectureId")
    var lectureId: String? = null,
    var name: String? = null
)
