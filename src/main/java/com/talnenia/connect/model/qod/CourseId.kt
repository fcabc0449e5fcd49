/*
 * Holds an optional name and id, both null by default; Java-serializable.
 */
package com.talnenia.connect.model.qod

import java.io.Serializable

data class CourseId(val name : String? = null, val id : String? = null) : Serializable
