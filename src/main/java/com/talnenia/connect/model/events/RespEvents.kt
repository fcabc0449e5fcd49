/*
 * Describes an event: title, type, colour, description and schedule times as strings, all
 * nullable.
 */
package com.talnenia.connect.model.events

data class RespEvents(
        val scheduleStart: String? = null,
        val color: String? = null,
        val description: String? = null,
        val scheduleEnd: String? = null,
        val type: String? = null,
        val title: String? = null)
