/*
 * Mutable, nullable pairing of quiz and batch ids with schedule bounds.
 */
package com.talnenia.connect.admin.model.quiz

data class BatchesItem(

	var scheduleStart: String? = null,

	var quizId: String? = null,

	var scheduleEnd: String? = null,

	var batchId: String? = null
)
