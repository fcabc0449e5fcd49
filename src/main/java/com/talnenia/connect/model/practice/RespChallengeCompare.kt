/*
 * Response model whose nested types describe the user entries in a challenge comparison. Each
 * entry carries a score, rank, attempt number, timing and status, plus a User with profile and
 * identity fields. Every property is nullable with a null default, so an absent key leaves its
 * field null.
 */
package com.talnenia.connect.model.practice

data class RespChallengeCompare(
    val _id: String? = null,
    val users: List<com.talnenia.connect.model.practice.UsersItem>? = null
) {
    data class UsersItem(

        val score: Int? = null,
        val attemptNumber: Int? = null,
        val user: User? = null,
        val challengeId: String? = null,
        val completedAt: Long? = null,
        val startedAt: Any? = null,
        val status: String? = null,
        val _id: String? = null,
        val rank: Int? = null
    ) {
        data class User(
            val point: Int? = null,
            val designation: String? = null,
            val paymentStatus: WinnerAcl.PaymentStatus? = null,
            val phoneCountryCode: String? = null,
            val phoneNumber: String? = null,
            val nationalIdentityHash: String? = null,
            val fullName: String? = null,
            val score: Double? = null,
            val nationalIdentityNumber: String? = null,
            val profilePictureUrl: String? = null,
        )
    }
}
