/*
 * Holds a nullable, reassignable list of Doubt records, null by default.
 */
package com.talnenia.connect.model.doubts

import com.talnenia.connect.data.model.doubts.Doubt

data class RespSortDoubt(var data : List<Doubt>? = null)
