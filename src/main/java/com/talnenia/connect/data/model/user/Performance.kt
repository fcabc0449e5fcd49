/*
 * Subject name with an integer percentile; without @SerializedName, JSON keys must match the
 * property names.
 */
package com.talnenia.connect.data.model.user

data class Performance(
    var subject: String = "",
    var percentile: Int = 0
)
