/*
 * Holds one mutable class id, which stays null until it is set.
 */
package com.talnenia.connect.model.liveclasses

data class ReqVideoDetails(
    var classId:String?=null
)
