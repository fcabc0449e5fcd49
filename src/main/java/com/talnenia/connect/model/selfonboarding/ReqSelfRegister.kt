/*
 * Mutable request model carrying self-registration details; every field is nullable and defaults
 * to null.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqSelfRegister(
    var city: String? = null,
    var batchId: String? = null,
    var orgId: String? = null,
    var phone: String? = null,
    var name: String? = null,
    var email: String? = null,
    var params: String? = null,
)
