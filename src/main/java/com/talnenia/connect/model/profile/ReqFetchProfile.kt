/*
 * Holds a single mutable orgId that defaults to null.
 */
package com.talnenia.connect.model.profile

data class ReqFetchProfile(
    var orgId: String? = null
)
