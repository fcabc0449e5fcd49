/*
 * Pairs orgId with subscriptionModelId; both are mutable and null when omitted.
 */
package com.talnenia.connect.model.payment

data class ReqTransactionInit(
    var orgId: String? = null,
    var subscriptionModelId: String? = null
)
