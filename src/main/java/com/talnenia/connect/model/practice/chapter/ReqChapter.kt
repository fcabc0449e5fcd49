/*
 * Carries a mutable, nullable subjectId that stays null until assigned.
 */
package com.talnenia.connect.model.practice.chapter

data class ReqChapter(var subjectId: String? = null)
