/*
 * Holds metadata for one stored file; every field is a mutable nullable String, size included.
 */
package com.talnenia.connect.admin.model.content

data class FilesItem(
	var size: String? = null,
	var name: String? = null,
	var contentType: String? = null,
	var orgId: String? = null,
	var url: String? = null,
	var _id: String? = null
)
