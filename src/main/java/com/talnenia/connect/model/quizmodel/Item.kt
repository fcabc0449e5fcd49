/*
 * Immutable value holding an optional name, logo and id; each defaults to null.
 */
package com.talnenia.connect.model.quizmodel

data class Item(

    val name: String? = null,
    val logo: String? = null,
    val _id: String? = null
)
