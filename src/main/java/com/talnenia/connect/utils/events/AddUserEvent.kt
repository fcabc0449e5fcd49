package com.talnenia.connect.utils.events

/**
 * Posted by EditFacultyDialog when it adds a user instead of editing one.
 */
class AddUserEvent(var name : String, var ph : String)
