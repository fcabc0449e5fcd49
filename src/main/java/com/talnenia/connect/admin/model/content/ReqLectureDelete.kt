/*
 * Pairs lecture and org identifiers; Gson's annotation keeps the JSON key as "lectureId".
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqLectureDelete(
    @SerializedName("lectureId")
    var lectureId: String?=null,

    var orgId: String?=null,
)
