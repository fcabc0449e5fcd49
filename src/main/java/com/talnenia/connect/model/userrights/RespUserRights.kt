package com.talnenia.connect.model.userrights

/**
 * Both the right list and each item in it may be null.
 */
data class RespUserRights(
    val role: Int? = null,
    val right: List<RightItem?>? = null,
    val orgId: String? = null,
    val platform: String? = null
)
