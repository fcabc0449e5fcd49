/*
 * Event carrying one string field, name, that receivers read.
 */
package com.talnenia.connect.utils.events

class NameChangeEvent(var name : String)
