/*
 * Holds an immutable name and id pair; both are nullable and default to null.
 */
package com.talnenia.connect.model.liveclasses

data class OrgId(

	val name: String? = null,

	val id: String? = null
)
