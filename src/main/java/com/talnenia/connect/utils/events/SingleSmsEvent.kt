/*
 * Holds the sms text and a ph string as mutable properties.
 */
package com.talnenia.connect.utils.events

class SingleSmsEvent(var sms : String, var ph : String)
