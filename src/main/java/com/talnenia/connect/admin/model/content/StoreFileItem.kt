/*
 * Describes a file by size (as text), name, content type, orgId and url; every field is mutable
 * and nullable.
 */
package com.talnenia.connect.admin.model.content

data class StoreFileItem(
        var size: String? = null,
        var name: String? = null,
        var contentType: String? = null,
        var orgId: String? = null,
        var url: String? = null
)
