/*
 * Holds one nullable message string, whose default value is null.
 */
package com.talnenia.connect.admin.model.batch

data class RespApprovePendingStudents(
    val message: String? = null
)
