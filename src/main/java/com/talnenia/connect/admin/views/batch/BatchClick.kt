/*
 * Callback for a row action that reports a position and two integer codes.
 */
package com.talnenia.connect.admin.views.batch

interface BatchClick {

    fun onClick(pos: Int, flag: Int,type:Int)
}
