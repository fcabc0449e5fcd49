/*
 * Describes one payment within Details, with an integer amount and the date and payment mode kept
 * as plain strings.
 */
package com.talnenia.connect.data.model.fee

import com.google.gson.annotations.SerializedName

data class PaymentHistory(
    @SerializedName("_id")
    val id: String = "",
    @SerializedName("amount")
    val amount: Int = 0,
    @SerializedName("date")
    val date: String = "",
    @SerializedName("modeOfPayment")
    val modeOfPayment: String = ""
)
