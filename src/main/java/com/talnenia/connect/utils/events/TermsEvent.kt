/*
 * Event carrying one boolean field, proceed, that receivers read.
 */
package com.talnenia.connect.utils.events

class TermsEvent(var proceed : Boolean)
