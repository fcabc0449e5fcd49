package com.talnenia.connect.admin.model.batch

import com.google.gson.annotations.SerializedName

/**
 * The JSON key is capitalised "Phone". The list may be null.
 */
data class RespBatchPhone(
    @SerializedName("Phone") val phone: List<String>? = null
)
