/*
 * Callback through which a selected batch is reported by its string id.
 */
package com.talnenia.connect.views.quiz

interface BatchSelectListener {
    fun batchSelect(id:String)
}
