/*
 * Carries one mutable organisation id that stays null until assigned.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqOrgBatches(
    var orgId: String? = null
)
