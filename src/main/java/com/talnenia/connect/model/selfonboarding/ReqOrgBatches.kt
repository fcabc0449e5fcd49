/*
 * Wraps one mutable nullable orgId that stays null until a caller sets it.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqOrgBatches(

	var orgId: String? = null

	)
