/*
 * Holds two mutable strings, pBody and pCount, both empty by default.
 */
package com.talnenia.connect.data.model.quiz

import java.io.Serializable

data class Type(
    var pBody: String = "",
    var pCount: String = ""
) : Serializable
