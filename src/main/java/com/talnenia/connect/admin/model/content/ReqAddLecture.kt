/*
 * Request body for adding a lecture; Gson writes each property under the key in its
 * SerializedName, and duration is the only numeric field.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqAddLecture(
    @SerializedName("duration")
    var duration: Int? = null,
    @SerializedName("classId")
    var classId: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("sectionId")
    var sectionId: String? = null,
    @SerializedName("url")
    var url: String? = null


)
