/*
 * Request body naming a single content item by its contentId, which may be null.
 */
package com.talnenia.connect.admin.model.content

data class ReqDeleteContent(
        var contentId: String? = null
)
