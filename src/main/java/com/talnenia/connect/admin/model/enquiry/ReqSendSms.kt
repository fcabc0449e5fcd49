/*
 * Bundles mobile numbers, message text and orgId for an SMS send request.
 */
package com.talnenia.connect.admin.model.enquiry

data class ReqSendSms(
    var mobiles: List<String>? = null,
    var message: String? = null,
    var orgId: String? = null
)
