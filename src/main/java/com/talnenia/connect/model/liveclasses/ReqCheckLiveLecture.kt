/*
 * Holds one mutable live id, which stays null until it is set.
 */
package com.talnenia.connect.model.liveclasses

data class ReqCheckLiveLecture(
    var liveId:String?=null
)
