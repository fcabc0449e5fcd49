/*
 * Pairs a name with an isPublic flag, and both can be reassigned.
 */
package com.talnenia.connect.utils.events

class NameChangeEventNew(var name : String, var isPublic : Boolean)
