/*
 * Holds one mutable org id, which stays null until it is set.
 */
package com.talnenia.connect.model.liveclasses

data class ReqLiveClassesList(
    var orgId:String?=null,
)
