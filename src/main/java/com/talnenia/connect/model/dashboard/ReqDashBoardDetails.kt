/*
 * Carries an optional orgId for a dashboard details request, null by default.
 */
package com.talnenia.connect.model.dashboard

data class ReqDashBoardDetails(
    val orgId:String? = null
)
