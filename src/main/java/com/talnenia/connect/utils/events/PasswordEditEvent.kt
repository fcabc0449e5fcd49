/*
 * Holds strings p and uid as mutable properties, with no validation.
 */
package com.talnenia.connect.utils.events

class PasswordEditEvent(var p : String, var uid : String)
