/*
 * Groups a solution, a body, an _id and an optional list of OptionsItem entries.
 */
package com.talnenia.connect.model.practice

data class QuestionId(val solution: String? = null,
                      val options: List<OptionsItem>? = null,
                      val _id: String? = null,
                      val body: String? = null)
