package com.talnenia.connect.utils.events

/**
 * Holds batchList and the name and desc strings, keeping the list reference rather than a copy.
 */
class VideoCreateEvent(var batchList : List<String>, var name : String, var desc : String)
