/*
 * Pairs a mutable name with an Extras value, and either one may stay null.
 */
package com.talnenia.connect.model.profile

data class ReqUpdateProfile(
    var name :String?=null,
    var extras: Extras? = null
)
