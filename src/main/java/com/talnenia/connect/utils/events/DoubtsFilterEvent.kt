/*
 * Carries subId, chaptId and ques as mutable strings, with no behaviour.
 */
package com.talnenia.connect.utils.events

class DoubtsFilterEvent(var subId : String, var chaptId : String, var ques : String)
