/*
 * Holds optional profile details, each defaulting to null; several fields are typed Any? so they
 * accept values of any type.
 */
package com.talnenia.connect.admin.model.batch

data class Extras(
    val city: String? = null,
    val avatar: String? = null,
    val email: String? = null,
    val address: String? = null,
    val fathersName: Any? = null,
    val state: Any? = null,
    val parentPhone: Any? = null,
    val instituteName: Any? = null,
    val preparingFor: List<Any?>? = null,
)
