/*
 * Holds an optional name and _id, both null by default; Java-serializable.
 */
package com.talnenia.connect.model.qod

import java.io.Serializable

data class ChapterId(val name : String? = null, val _id : String? = null) : Serializable
