/*
 * Holds an optional FollowingItem list that defaults to null rather than an empty list.
 */
package com.talnenia.connect.model.follow

data class RespMyFollowing(
    val following: List<FollowingItem>? = null
)
