/*
 * Event carrying one integer field, stat, that receivers read.
 */
package com.talnenia.connect.utils.events

class DeleteBatchEvent(var stat : Int)
