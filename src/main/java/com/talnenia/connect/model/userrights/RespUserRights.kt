package com.talnenia.connect.model.userrights

/**
 * The right list may be null; its items are read as non-null.
 */
data class RespUserRights(
    val role: Int? = null,
    val right: List<RightItem>? = null,
    val orgId: String? = null,
    val platform: String? = null
)
