/*
 * Carries optional profile details; several fields are typed Any?, so callers must check the
 * runtime type before use.
 */
package com.talnenia.connect.admin.model.attendance

data class Extras(
    val address: Any? = null,
    val fathersName: Any? = null,
    val city: String? = null,
    val avatar: String? = null,
    val state: Any? = null,
    val email: String? = null,
    val parentPhone: String? = null,
    val instituteName: Any? = null,
    val school: String? = null
)
