/*
 * Pairs an optional batch name with its id, both null by default.
 */
package com.talnenia.connect.admin.model.event

data class BatchesItem(val name: String? = null, val id: String? = null)
