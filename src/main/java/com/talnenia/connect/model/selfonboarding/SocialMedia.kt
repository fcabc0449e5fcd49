/*
 * Groups three optional social profile strings, each defaulting to null when absent.
 */
package com.talnenia.connect.model.selfonboarding

data class SocialMedia(
    val linkdin: String? = null,
    val twitter: String? = null,
    val facebook: String? = null
)
