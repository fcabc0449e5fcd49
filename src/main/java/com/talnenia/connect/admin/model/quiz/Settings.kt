/*
 * Mutable quiz settings where null means a value was not given; Serializable lets the whole object
 * be passed as one value.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Settings(
    var solutionReleaseType: Int? = null,
    var security: Boolean? = null,
    @SerializedName("public") var jsonMemberPublic: Boolean? = null,
    var solutionReleaseAt: Any? = null,
    var sendMessageToParents: Boolean? = null,
    var sendMessageToStudent: Boolean? = null,
    var attempts: Int? = null
) :
    Serializable
