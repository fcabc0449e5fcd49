/*
 * Carries an optional list of ItemFollowing entries and defaults to null.
 */
package com.talnenia.connect.model.follow

data class RespPending(
    val following: List<ItemFollowing>? = null
)
