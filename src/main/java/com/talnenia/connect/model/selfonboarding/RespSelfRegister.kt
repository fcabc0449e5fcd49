/*
 * Carries one optional message string, which stays null when not supplied.
 */
package com.talnenia.connect.model.selfonboarding

data class RespSelfRegister(
    val message: String? = null
)
