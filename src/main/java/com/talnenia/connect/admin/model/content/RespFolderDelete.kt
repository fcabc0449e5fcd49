/*
 * Wraps one nullable message read from the JSON key "message", which stays fixed if the property
 * is renamed.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespFolderDelete(
    @SerializedName("message") val message: String? = null
)
