/*
 * Event carrying one boolean field, success, that receivers read.
 */
package com.talnenia.connect.utils.events

class PaymentResult(var success : Boolean)
