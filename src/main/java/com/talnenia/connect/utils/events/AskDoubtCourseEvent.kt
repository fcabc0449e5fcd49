/*
 * Event carrying a single string id that receivers can reassign.
 */
package com.talnenia.connect.utils.events

class AskDoubtCourseEvent(var id : String)
