/*
 * Holds an optional list of OrganisationItem entries; the list and its entries may be null.
 */
package com.talnenia.connect.admin.model.batch

data class RespPendingBatches(
	val organisation: List<OrganisationItem?>? = null
)
