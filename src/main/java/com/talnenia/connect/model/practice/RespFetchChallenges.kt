/*
 * Response model for a fetched challenge, with a By reference (id, name, identity id), a
 * practicableType and practicableId pair, a deletedAt marker and ranked user entries. The nested
 * User holds lists of organisations and accounts plus an active organisation and a role. All
 * properties default to null, and list elements may also be null.
 */
package com.talnenia.connect.model.practice

data class RespFetchChallenges(
    val deletedAt: Any? = null,
    val by: By? = null,
    val practicableType: String? = null,
    val _id: String? = null,
    val practicableId: String? = null,
    val users: List<com.talnenia.connect.model.practice.UsersItem?>? = null
) {
    data class By(
        val id: String? = null,
        val fullName: String? = null,
        val identityId: String? = null
    )

    data class UsersItem(
        val score: Int? = null,
        val user: User? = null,
        val status: String? = null,
        val rank: Int? = null
    ) {
        data class User(
            val organisations: List<String?>? = null,
            val accounts: List<String?>? = null,
            val rank: Int? = null,
            val identityAccount: String? = null,
            val activeOrganisation: String? = null,
            val fullName: String? = null,
            val profilePicture: String? = null,
            val _id: String? = null,
            val role: String? = null
        )
    }
}
