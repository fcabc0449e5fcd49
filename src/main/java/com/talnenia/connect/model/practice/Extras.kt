/*
 * Carries one optional avatar string, which is null unless given at construction.
 */
package com.talnenia.connect.model.practice

data class Extras(val avatar: String? = null)
