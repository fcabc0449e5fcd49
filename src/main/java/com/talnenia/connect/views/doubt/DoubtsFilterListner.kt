/*
 * Callback that reports a tapped filter item's id and its list position.
 */
package com.talnenia.connect.views.doubt

public interface DoubtsFilterListner {
    fun click(id: String, pos: Int)
}
