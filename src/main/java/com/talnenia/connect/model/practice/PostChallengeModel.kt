/*
 * A mutable holder of six nullable strings; every field starts null, so callers can create an
 * empty instance and assign each property afterwards.
 */
package com.talnenia.connect.model.practice

data class PostChallengeModel(var avatar: String? = null,
                              var name: String? = null,
                              var _id: String? = null,
                              var type: String? = null,
                              var pType: String? = null,
                              var pId: String? = null)
