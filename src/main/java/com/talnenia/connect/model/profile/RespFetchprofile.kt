/*
 * Groups nullable section objects with two plain Int counts, batches and followers. Every field
 * defaults to null, so a partial instance can be built.
 */
package com.talnenia.connect.model.profile

data class RespFetchprofile(
    val doubts: Doubts? = null,
    val quiz: Quiz? = null,
    val practice: Practice? = null,
    val personalData: PersonalData? = null,
    val challengeData: ChallangeData? = null,
    val topper: Topper? = null,
    val batches: Int? = null,
    val followers: Int? = null
)
