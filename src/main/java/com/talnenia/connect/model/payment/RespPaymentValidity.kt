/*
 * A class with no members beyond its default constructor.
 */
package com.talnenia.connect.model.payment

class RespPaymentValidity
