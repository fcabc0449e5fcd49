package com.talnenia.connect.utils.events

/**
 * Holds qid and bid strings as mutable properties, with no behaviour.
 */
class UnpublishQuizEvent(var qid : String, var bid : String)
