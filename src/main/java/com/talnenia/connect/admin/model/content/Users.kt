/*
 * Holds a name and an id; Gson maps the JSON key "_id" onto the id property.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class Users(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("_id")
        val id: String? = null
)
