/*
 * Holds one optional message string, which is null when absent.
 */
package com.talnenia.connect.admin.model.event

data class RespDeleteEvent (

        val message : String? = null
)
