/*
 * Holds one mutable followRequestId, null until a caller assigns it.
 */
package com.talnenia.connect.model.follow

data class ReqAccept(
	var followRequestId: String? = null,

)
