/*
 * Gson-mapped organisation record: the id comes from "_id", and batches holds batch ids as plain
 * strings.
 */
package com.talnenia.connect.data.model.user

import com.google.gson.annotations.SerializedName

/**
 * isInstitutePaying is held as a string rather than a boolean, and amount defaults to zero when
 * absent.
 */
data class Organisation(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("batches")
    val batches: List<String> = emptyList(),
    // Handle missing fields with default values
    @SerializedName("logo")
    val logo: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("isInstitutePaying")
    val isInstitutePaying: String = "",

    @SerializedName("amount")
    val amount: Int = 0

)
