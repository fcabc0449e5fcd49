/*
 * Quiz settings as read from JSON by Gson, with each field bound to its JSON key by
 * @SerializedName.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor, and a key missing from
 * the JSON keeps its default here.
 */
data class Setting(
    @SerializedName("attempts")
    val attempts: Int = 0,
    @SerializedName("isSuffle")
    val isSuffle: Boolean = false,
    @SerializedName("public")
    val `public`: Boolean = false,
    @SerializedName("security")
    val security: Boolean = false,
    @SerializedName("sendMessageToParents")
    val sendMessageToParents: Boolean = false,
    @SerializedName("sendMessageToStudent")
    val sendMessageToStudent: Boolean = false,
    @SerializedName("solutionReleaseAt")
    val solutionReleaseAt: Any? = Any(),
    @SerializedName("solutionReleaseType")
    val solutionReleaseType: Int = 0
)
