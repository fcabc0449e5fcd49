/*
 * Read-only pair of message and subscriptionId, either of which may be null.
 */
package com.talnenia.connect.model.payment

data class RespTransactionCallback(
    val message: String? = null,
    val subscriptionId: String? = null
)
