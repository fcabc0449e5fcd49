/*
 * A data class pairing mutable org and user ids, both null by default.
 */
package com.talnenia.connect.model.payment

data class ReqPaymentValidity(
    var orgId: String? = null,
    var userId: String? = null
)
