/*
 * Wraps one nullable section identifier, which Gson serializes under the key "sectionId".
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqLecturesList(

    @SerializedName("sectionId")
    var sectionId:String?=null
)
