/*
 * Holds a batch's code, name, id and pending-user count, all nullable and defaulting to null.
 */
package com.talnenia.connect.admin.model.batch

data class OrganisationItem(
    val batchCode: String? = null,
    val name: String? = null,

    val batchId: String? = null,
    val pendingUsers: Int? = null,

    )
