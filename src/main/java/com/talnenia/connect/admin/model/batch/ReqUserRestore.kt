/*
 * Holds a mutable list of user ids, which is null by default.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUserRestore(
    var userId: MutableList<String>? = null
)
