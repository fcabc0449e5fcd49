/*
 * Holds a single mutable orgId that stays null until it is assigned.
 */
package com.talnenia.connect.model.practice

data class ReqFetchChallenges(
    var orgId: String? = null
)
