/*
 * Holds two nullable integer counts; data-class equality compares both of them.
 */
package com.talnenia.connect.model.profile

data class Practice(

    val noOfquestions: Int? = null,

    val practiceAttempted: Int? = null
)
