/*
 * Carries one event id, a mutable var that stays null until set.
 */
package com.talnenia.connect.admin.model.event

data class ReqDeleteEvent (

        var eventId :String? = null
)
