/*
 * Holds an optional list of FollowersItem entries, null unless one is supplied.
 */
package com.talnenia.connect.model.follow

data class RespMyFollower(
    val followers: List<FollowersItem>? = null
)
