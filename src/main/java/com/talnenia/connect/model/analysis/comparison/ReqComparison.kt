/*
 * Carries one mutable attempt id, which stays null unless the caller sets it.
 */
package com.talnenia.connect.model.analysis.comparison

data class ReqComparison(
    var attemptId: String? = null
)
