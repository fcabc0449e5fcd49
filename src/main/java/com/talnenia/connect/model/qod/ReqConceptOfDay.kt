/*
 * Carries mutable date and courseId strings, positional in that order, each null unless assigned.
 */
package com.talnenia.connect.model.qod

data class ReqConceptOfDay(var date : String? = null, var courseId : String ? = null)
