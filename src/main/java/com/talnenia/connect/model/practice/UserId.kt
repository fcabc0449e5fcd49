/*
 * Nullable user record holding name, extras and id, each defaulting null.
 */
package com.talnenia.connect.model.practice

data class UserId(
    val name: String? = null,
    val extras: Extras? = null,
    val _id: String? = null
)
