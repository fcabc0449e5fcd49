/*
 * Holds a single nullable org identifier, left null by the no-argument constructor.
 */
package com.talnenia.connect.admin.model.content

data class ReqFetchFolder(

    var orgId: String?=null,
)
