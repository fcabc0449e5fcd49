/*
 * Request body for creating a section under a class, serialized by Gson under the annotated keys.
 */
package com.talnenia.connect.admin.views.content

import com.google.gson.annotations.SerializedName

data class ReqSectionCreate(
    @SerializedName("classId")
    var classId:String? = null,
    @SerializedName("name")
    var name:String? = null,
    @SerializedName("description")
    var description:String? = null
)
