/*
 * Event carrying one boolean field, show, that receivers read.
 */
package com.talnenia.connect.utils.events

class FabEvent(var show : Boolean)
