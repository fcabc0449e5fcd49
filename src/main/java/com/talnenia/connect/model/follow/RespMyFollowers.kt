/*
 * Wraps an optional list of FollowingItem entries in the field named following.
 */
package com.talnenia.connect.model.follow

data class RespMyFollowers(
    val following: List<FollowingItem>? = null
)
