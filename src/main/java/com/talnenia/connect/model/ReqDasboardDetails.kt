/*
 * Carries an orgId that can be reassigned, since it is declared var.
 */
package com.talnenia.connect.model

data class ReqDasboardDetails(
        var orgId: String? = null
)
