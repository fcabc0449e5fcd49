/*
 * Bundles the three razorpay_ order, payment and signature values with orgId; every field is
 * nullable and mutable.
 */
package com.talnenia.connect.model.payment

data class ReqTransactionCallback(
    var razorpay_order_id: String? = null,
    var razorpay_payment_id: String? = null,
    var razorpay_signature: String? = null,
    var orgId: String? = null
)
