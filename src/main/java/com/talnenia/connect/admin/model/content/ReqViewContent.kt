/*
 * Wraps one nullable orgId, so an instance can be built without arguments.
 */
package com.talnenia.connect.admin.model.content

data class ReqViewContent(
    var orgId: String? = null
)
