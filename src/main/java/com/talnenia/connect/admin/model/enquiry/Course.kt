/*
 * Course id and name; Gson reads the id from the JSON key "_id".
 */
package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName

data class Course(

    @SerializedName("_id")
    val id: String="",
    @SerializedName("name")
    val name: String=""
) {
}
