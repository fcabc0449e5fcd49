/*
 * Carries name and sectionId, each bound by SerializedName to a same-named JSON key.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqUpdateVideoFile(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("sectionId")
    var sectionId: String? =null
)
