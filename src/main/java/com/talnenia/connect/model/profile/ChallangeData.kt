/*
 * Holds three nullable integer counts; a null count is never equal to zero.
 */
package com.talnenia.connect.model.profile

data class ChallangeData(

    val challenged: Int? = null,

    val challengeCreated: Int? = null,

    val accepted: Int? = null
)
