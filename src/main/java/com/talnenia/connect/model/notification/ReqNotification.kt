/*
 * Mutable notification request with a recipient list, title, body, recieverType, sender and
 * numbered extra fields; every property is nullable and defaults to null.
 */
package com.talnenia.connect.model.notification

data class ReqNotification(
    var to: List<String>? = null,
    var title: String? = null,
    var body: String? = null,
    var recieverType: String? = null,
    var from: String? = null,
    var field2: String? = null,
    var field3: String? = null,
    var field7: String? = null,
    var field4: String? = null,
    var field5: String? = null,
    var field6: String? = null,


    )
