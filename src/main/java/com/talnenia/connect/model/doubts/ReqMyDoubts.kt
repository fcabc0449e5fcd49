/*
 * Carries an optional orgId in a mutable field, so it can be set after construction.
 */
package com.talnenia.connect.model.doubts

data class ReqMyDoubts(
    var orgId: String? = null
)
