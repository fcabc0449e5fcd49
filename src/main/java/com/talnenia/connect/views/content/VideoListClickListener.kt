package com.talnenia.connect.views.content

/**
 * A tap on a lecture row: titlePos is the section, subHeadingPos the lecture within it.
 */
interface VideoListClickListener {
    fun click(titlePos: Int, subHeadingPos: Int)
}
