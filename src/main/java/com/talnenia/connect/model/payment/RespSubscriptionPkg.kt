/*
 * Describes one subscription package as amount, validity, _id and title, each a nullable val.
 */
package com.talnenia.connect.model.payment

data class RespSubscriptionPkg(
    val amount: Int? = null,
    val validity: Int? = null,
    val _id: String? = null,
    val title: String? = null
)
