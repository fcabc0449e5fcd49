/*
 * Pairs a nullable list of ResponseItem entries, which may themselves be null, with an optional
 * Id.
 */
package com.talnenia.connect.model.subscription.coursepackage

data class RespCoursePackage(
    val response: List<ResponseItem?>? = null,
    val _id: Id? = null
)
