/*
 * Wraps one nullable message string that defaults to null.
 */
package com.talnenia.connect.model.profile

data class RespUpdateProfile(
    val message: String? = null
)
