/*
 * Request body whose single field, orgId, is nullable and defaults to null.
 */
package com.talnenia.connect.model.payment

data class ReqSubscriptionPkg(
    var orgId: String? = null
)
