/*
 * A data class holding one read-only message, null when not given.
 */
package com.talnenia.connect.admin.model.enquiry

data class RespSendSms(
    val message: String? = null
)
