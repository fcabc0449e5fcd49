/*
 * Holds an immutable name, channel and _id with nested UserId and OrgId values; every field is
 * nullable.
 */
package com.talnenia.connect.model.liveclasses

data class RespBatchWiseLiveClasses(

	val name: String? = null,

	val channel: String? = null,

	val _id: String? = null,

	val userId: UserId? = null,

	val orgId: OrgId? = null
)
