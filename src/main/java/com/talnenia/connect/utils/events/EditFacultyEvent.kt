/*
 * Holds name and ph strings; as a plain class, equality is identity.
 */
package com.talnenia.connect.utils.events

class EditFacultyEvent(var name : String, var ph : String)
