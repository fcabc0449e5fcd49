/*
 * Carries a single mutable nullable size string that defaults to null when unset.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqOrgId(

	var size: String? = null

)
