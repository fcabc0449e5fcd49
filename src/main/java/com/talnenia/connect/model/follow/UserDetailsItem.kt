/*
 * Holds one userId declared with var, so it can be reassigned after construction.
 */
package com.talnenia.connect.model.follow

data class UserDetailsItem(
    var userId:String? =null
)
