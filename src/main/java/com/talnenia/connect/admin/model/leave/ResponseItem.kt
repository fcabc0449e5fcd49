/*
 * Holds one leave record in which every field defaults to null and only name is reassignable.
 */
package com.talnenia.connect.admin.model.leave

data class ResponseItem(

	val reason: String? = null,

	val updatedAt: String? = null,

	val createdAt: String? = null,

	val from: String? = null,

	val _id: String? = null,

	val to: String? = null,

	val status: Int? = null,

	var name:String?= null

)
