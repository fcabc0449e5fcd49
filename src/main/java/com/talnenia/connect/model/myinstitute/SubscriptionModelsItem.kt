/*
 * One subscription option whose four fields are each nullable and null by default.
 */
package com.talnenia.connect.model.myinstitute

data class SubscriptionModelsItem(
    val amount: Int? = null,
    val validity: Int? = null,
    val id: String? = null,
    val title: String? = null
)
