/*
 * Carries fee details that Gson reads from JSON, with keys mapped through SerializedName: total,
 * amount paid and payment records.
 */
package com.talnenia.connect.data.model.fee

import com.google.gson.annotations.SerializedName

/**
 * dueDate and remarks are untyped and default to a bare Any object rather than null.
 */
data class Details(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("dueDate")
    val dueDate: Any? = Any(),
    @SerializedName("paid")
    val paid: Int = 0,
    @SerializedName("paymentHistory")
    val paymentHistory: List<PaymentHistory> = emptyList(),
    @SerializedName("remarks")
    val remarks: Any? = Any(),
    @SerializedName("total")
    val total: Int = 0
)
