/*
 * Gson reads a JSON announcement into this immutable value, with each property tied to its JSON
 * key, whether snake_case, camelCase or prefixed with an underscore.
 */
package com.talnenia.connect.data.model.announcement

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin makes a no-argument constructor and absent keys keep
 * their defaults; deletedAt is nullable Any.
 */
data class Announcement(

	@field:SerializedName("__v")
	val v: Int = 0,

	@field:SerializedName("_id")
	val id: String = "",

	@field:SerializedName("batches")
	val batches: List<String> = emptyList(),

	@field:SerializedName("content")
	val content: String = "",

	@field:SerializedName("created_at")
	val createdAt: String = "",

	@field:SerializedName("deletedAt")
	val deletedAt: Any? = Any(),

	@field:SerializedName("organisationId")
	val organisationId: String = "",

	@field:SerializedName("priority")
	val priority: Boolean = false,

	@field:SerializedName("updated_at")
	val updatedAt: String = "",

	@field:SerializedName("userId")
	val userId: String = ""
)
