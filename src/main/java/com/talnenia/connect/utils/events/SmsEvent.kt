package com.talnenia.connect.utils.events

/**
 * Wraps one sms string in a mutable property, with no behaviour.
 */
class SmsEvent(var sms : String)
