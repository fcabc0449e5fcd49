/*
 * Holds the server's reply when checking a live lecture: an amount, a message, and payment order
 * and transaction identifiers.
 */
package com.talnenia.connect.model.liveclasses

import java.io.Serializable

data class RespCheckLiveLecture(val amount: Int? = null,
                                val message: String? = null,
                                val razorpayOrderId: String? = null,
                                val transactionId: String? = null
                                ) : Serializable
