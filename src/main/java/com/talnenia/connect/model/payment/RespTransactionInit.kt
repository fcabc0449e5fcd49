/*
 * Nullable vals for message, razorpayOrderId, transactionId and amount; amount is a String here,
 * unlike RespSubscriptionPkg's Int.
 */
package com.talnenia.connect.model.payment

data class RespTransactionInit(
    val message: String? = null,
    val razorpayOrderId: String? = null,
    val transactionId: String? = null,
    val amount: String? = null
)
