/*
 * A data class pairing a section id and an org id, both null by default.
 */
package com.talnenia.connect.admin.model.content

data class ReqDeleteVideoFIle(
    var sectionId: String? = null,
    var orgId: String? = null
)
