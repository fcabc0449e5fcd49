/*
 * Holds one lecture record that Gson maps field by field, and every field is nullable with a null
 * default.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespLecturesList (
    @SerializedName("duration") val duration : Int? = null,
    @SerializedName("classId") val classId : String? = null,
    @SerializedName("name") val name : String? = null,
    @SerializedName("description") val description : String? = null,
    @SerializedName("_id") val id : String? = null,
    @SerializedName("url") val url : String? = null
)
