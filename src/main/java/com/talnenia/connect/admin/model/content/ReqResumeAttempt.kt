/*
 * Pairs one quiz identifier with a list of user identifiers; both Gson keys match the property
 * names.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqResumeAttempt(

    @SerializedName("quizId")
    var quizId:String?=null,

    @SerializedName("userId")
    var userId:List<String>?=null,
)
