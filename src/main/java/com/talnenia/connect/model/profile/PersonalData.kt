/*
 * Groups two nullable integer counts and four nullable strings, all read-only once constructed.
 */
package com.talnenia.connect.model.profile

data class PersonalData(

    val following: Int? = null,

    val name: String? = null,

    val id: String? = null,

    val follow: Int? = null,

    val avatar: String? = null,

    val subscriptions: String? = null
)
