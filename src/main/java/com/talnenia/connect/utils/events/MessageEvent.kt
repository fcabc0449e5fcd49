/*
 * Event carrying one integer field, position, that receivers read.
 */
package com.talnenia.connect.utils.events

class MessageEvent(var position : Int)
