/*
 * Holds one right's name, _id and status flag; all three are nullable and default to null.
 */
package com.talnenia.connect.model.userrights

data class RightItem(
    val name: String? = null,
    val _id: String? = null,
    val status: Boolean? = null
)
