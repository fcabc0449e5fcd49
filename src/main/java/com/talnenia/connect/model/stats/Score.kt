/*
 * Pairs a float score with a name; both can be reassigned after construction.
 */
package com.talnenia.connect.model.stats

class Score(var score: Float, var name: String, iconId: Int)
