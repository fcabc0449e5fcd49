/*
 * Carries one nullable message string that Gson fills from the "message" key.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespLectureDelete (
    @SerializedName("message") val message:String? = null
)
