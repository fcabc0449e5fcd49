/*
 * Describes one organisation membership; every field defaults to null, not false or zero.
 */
package com.talnenia.connect.admin.model.attendance

data class OrganisationsItem(
    val role: Int? = null,
    val isSelfRegistered: Boolean? = null,
    val registrationType: Boolean? = null,
    val rollNumber: String? = null,
    val active: Boolean? = null,
    val orgId: String? = null
)
