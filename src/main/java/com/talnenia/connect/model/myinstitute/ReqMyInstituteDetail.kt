/*
 * Carries one mutable orgId, which stays null unless it is set.
 */
package com.talnenia.connect.model.myinstitute

data class ReqMyInstituteDetail(
        var orgId: String? = null
)
