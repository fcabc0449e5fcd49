/*
 * Tells whether text holds any HTML tag or entity; null gives false.
 */
package com.talnenia.connect.utils

class DetectHtml {

    private val tag = Regex("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?>|&[a-zA-Z]+;|&#[0-9]+;")

    fun isHtml(text: String?): Boolean = text != null && tag.containsMatchIn(text)
}
