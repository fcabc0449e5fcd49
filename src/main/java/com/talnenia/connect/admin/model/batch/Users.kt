/*
 * Groups nullable fields for one user, each defaulting to null; deletedAt is typed Any, so callers
 * must check its runtime type.
 */
package com.talnenia.connect.admin.model.batch

data class Users(
    val deletedAt: Any? = null,
    val organisations: List<OrganisationsItem?>? = null,
    val phone: String? = null,
    val name: String? = null,
    val extras: Extras? = null,
    val _id: String? = null
)
