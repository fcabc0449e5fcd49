/*
 * Holds an optional batch id and start and end dates, each a nullable String defaulting to null.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqViewAttendance(

		var endDate: String? = null,
		var batchId: String? = null,
		var startDate: String? = null
)
