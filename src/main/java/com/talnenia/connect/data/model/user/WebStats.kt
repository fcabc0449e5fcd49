/*
 * Holds mutable marks and speed values that stay null until assigned.
 */
package com.talnenia.connect.data.model.user

data class WebStats(
    var marks: Int? = null,
    var speed: Double? = null
)
