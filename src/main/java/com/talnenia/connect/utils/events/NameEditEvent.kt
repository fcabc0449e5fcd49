/*
 * Holds name and id strings as mutable properties, with no logic.
 */
package com.talnenia.connect.utils.events

class NameEditEvent(var name : String, var id : String)
