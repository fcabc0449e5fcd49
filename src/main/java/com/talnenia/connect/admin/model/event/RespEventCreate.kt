/*
 * Holds an optional id and message, each null when not supplied.
 */
package com.talnenia.connect.admin.model.event

data class RespEventCreate (

        val id      : String? = null,
        val message : String? = null
)
