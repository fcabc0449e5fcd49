/*
 * Response wrapper carrying one optional message string, null when not supplied.
 */
package com.talnenia.connect.model.notification

data class RespNotifications(

    val message: String? = null
)
