/*
 * Holds an optional name and avatar string, both null unless given.
 */
package com.talnenia.connect.model.doubts

data class AskedBy(

    val name: String? = null,
    val avatar: String? = null
)
