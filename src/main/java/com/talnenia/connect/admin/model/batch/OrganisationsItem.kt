/*
 * Holds a role, roll number, organisation id and active and self-registration flags, all nullable
 * and defaulting to null.
 */
package com.talnenia.connect.admin.model.batch

data class OrganisationsItem(
    val role: Int? = null,

    val isSelfRegistered: Boolean? = null,
    val rollNumber: String? = null,
    val active: Boolean? = null,
    val orgId: String? = null,
)
