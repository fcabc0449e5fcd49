/*
 * Holds an id string and an integer s as mutable properties.
 */
package com.talnenia.connect.utils.events

class LeaveRequestEvent(var id : String, var s : Int)
