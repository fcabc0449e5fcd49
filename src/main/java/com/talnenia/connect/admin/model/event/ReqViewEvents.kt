/*
 * Wraps a single optional organisation id, null until it is set.
 */
package com.talnenia.connect.admin.model.event

data class ReqViewEvents (

        var orgId : String? = null
)
