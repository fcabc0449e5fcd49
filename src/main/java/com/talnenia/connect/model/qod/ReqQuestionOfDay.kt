/*
 * Positional constructor order is date, then courseId; both default to null and stay mutable.
 */
package com.talnenia.connect.model.qod

data class ReqQuestionOfDay(var date : String? = null, var courseId : String ? = null)
