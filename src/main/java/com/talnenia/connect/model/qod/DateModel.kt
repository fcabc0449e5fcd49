/*
 * Mutable holder for date, day and month strings, each null until set.
 */
package com.talnenia.connect.model.qod

import java.io.Serializable

data class DateModel(var date : String? = null, var day : String? = null, var month : String? = null) : Serializable
