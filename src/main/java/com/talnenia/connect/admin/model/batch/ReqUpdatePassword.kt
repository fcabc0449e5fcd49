/*
 * Pairs one password with a nullable list of userId values, so one request can cover several
 * users.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUpdatePassword(
    var password: String? = null,
    var userId: List<String>? = null,
)
