/*
 * Holds a quiz's settings as Gson reads them from JSON, each property bound to its key; since
 * every parameter has a default, missing keys keep these values.
 */
package com.talnenia.connect.data.model.quiz

import com.google.gson.annotations.SerializedName

/**
 * solutionReleaseAt is typed Any?, so any JSON shape fits.
 */
data class Settings(
    @SerializedName("attempts") val attempts: Int = 0,
    @SerializedName("public") val `public`: Boolean = false,
    @SerializedName("security") val security: Boolean = false,
    @SerializedName("sendMessageToParents") val sendMessageToParents: Boolean = false,
    @SerializedName("sendMessageToStudent") val sendMessageToStudent: Boolean = false,
    @SerializedName("solutionReleaseAt") val solutionReleaseAt: Any? = Object(),
    @SerializedName("solutionReleaseType") val solutionReleaseType: Int = 0
)
