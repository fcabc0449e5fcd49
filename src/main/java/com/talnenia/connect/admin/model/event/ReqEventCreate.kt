/*
 * Collects a new event's fields, including a batch list and start and end times held as strings;
 * every property is a nullable var defaulting to null, so an empty instance can be filled field by
 * field.
 */
package com.talnenia.connect.admin.model.event

data class ReqEventCreate (

        var batches : List<String>? = null,
        var isUrgent : Boolean? = null,
        var scheduleStart : String? = null,
        var color : String? = null,
        var scheduleEnd : String? = null,

        var description : String? = null,
        var eventType : String? = null,
        var sendNotification : Boolean? = null,
        var title : String? = null,
        var orgId : String? = null

)
