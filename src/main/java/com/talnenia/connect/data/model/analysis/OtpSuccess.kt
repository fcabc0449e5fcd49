/*
 * Moshi model reading the message and type strings of a reply, both empty by default.
 */
package com.talnenia.connect.data.model.analysis

import com.squareup.moshi.Json

data class OtpSuccess(
    @Json(name = "message")
    val message: String = "",
    @Json(name = "type")
    val type: String = ""
)
