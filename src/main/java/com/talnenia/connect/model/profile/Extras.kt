/*
 * Holds six optional text fields, each a var so any of them can be reassigned after construction.
 */
package com.talnenia.connect.model.profile

data class Extras(

    var city: String? = null,

    var avatar: String? = null,

    var state: String? = null,

    var address: String? = null,

    var fathersName: String? = null,

    var email: String? = null
)
