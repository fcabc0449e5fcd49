/*
 * Gson-mapped optional profile details for a user, such as avatar, location, school and contact
 * fields; each property defaults to empty text or an empty list.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

/**
 * preparingFor is typed List<Any>, so Gson fills it with generic values such as strings, numbers
 * or maps, depending on the JSON.
 */
data class Extras(
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("city")
    var city: String = "",
    @SerializedName("parentPhone")
    var parentPhone: String = "",
    @SerializedName("preparingFor")
    var preparingFor: List<Any> = emptyList(),
    @SerializedName("school")
    var school: String = "",
    @SerializedName("state")
    var state: String = "",
    @SerializedName("address")
    var address: String = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("fathersName")
    var fathersName: String = ""

)
