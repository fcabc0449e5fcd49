/*
 * Receives a tapped row as its topic position and subtopic position.
 */
package com.talnenia.connect.utils

interface VideoClickListner {
    fun click(topicPos: Int, subtopicPos: Int)
}
