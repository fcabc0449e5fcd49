/*
 * Holds one subscription option; every field is nullable and defaults to null.
 */
package com.talnenia.connect.model.selfonboarding

data class SubscriptionModelsItem(
    val amount: Int? = null,
    val validity: Int? = null,
    val id: String? = null,
    val title: String? = null
)
