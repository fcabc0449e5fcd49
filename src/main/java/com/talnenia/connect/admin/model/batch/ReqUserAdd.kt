/*
 * Carries the fields for adding a user. Every field is nullable and defaults to null, so a caller
 * can name only the values it has.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUserAdd(
    val fatherName: String? = null,
    val role: Int? = null,
    val address: String? = null,
    val city: String? = null,
    val avatar: String? = null,
    val params: String? = null,
    val batchId: String? = null,
    val orgId: String? = null,
    val parentPhone: String? = null,
    val instituteName: String? = null,
    val password: String? = null,
    val phone: String? = null,
    val name: String? = null,
    val rollNumber: String? = null,
    val state: String? = null,
    val email: String? = null
)
