/*
 * Row-tap callback. A lambda supplies click, and the other two methods do nothing unless
 * overridden.
 */
package com.talnenia.connect.utils

fun interface ChapterSelectListner {
    fun click(position: Int)

    fun onChapterSelect(position: Int) {}

    fun onItemSelected(type: String, id: Int, position: Int, source: String) {}
}
