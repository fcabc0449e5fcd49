/*
 * Groups nested records with plain batches and followers counts; every field is read-only,
 * nullable and defaults to null, so any part left unset stays null.
 */
package com.talnenia.connect.model.otheruser

data class RespOtherUser(

    val doubts: Doubts? = null,
    val quiz: Quiz? = null,
    val batches: Int? = null,
    val practice: Practice? = null,
    val challengeData: ChallengeData? = null,
    val followers: Int? = null,
    val personalData: PersonalData? = null,
    val topper: Topper? = null

)
