/*
 * Holds nullable challenge, practicable and organization ids, each defaulting to null.
 */
package com.talnenia.connect.model.follow

data class ReqInitializeChallenge(
    var challengeId: String?=null,
    var practicableType: String?=null,
    var practicableId: String?=null,
    var orgId:String?=null
)
