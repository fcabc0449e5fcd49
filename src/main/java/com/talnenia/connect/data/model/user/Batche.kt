/*
 * Gson-mapped batch reference whose id comes from the JSON key "_id".
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

data class Batche(
    @SerializedName("_id")
    var id: String = "",
    @SerializedName("name")
    var name: String = ""
)
