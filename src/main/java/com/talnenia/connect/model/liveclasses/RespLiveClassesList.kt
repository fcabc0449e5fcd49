/*
 * Describes one live class entry with name, channel, id, UserId and OrgId.
 */
package com.talnenia.connect.model.liveclasses

data class RespLiveClassesList(
        val name: String? = null,
        val channel: String? = null,
        val _id: String? = null,
        val userId: UserId? = null,
        val orgId: OrgId? = null
)
