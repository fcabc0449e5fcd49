/*
 * Stores a list as Gson JSON in the default shared preferences under a key, and reads it back as
 * challenge questions.
 */
package com.talnenia.connect.utils

import android.app.Activity
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talnenia.connect.model.practice.QuestionsItem

object StoreList {

    fun saveArrayList(list: List<Any?>, key: String, activity: Activity) {
        // apply() writes in the background. Any element type is saved, but getArrayList always
        // reads the elements back as QuestionsItem.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(key, Gson().toJson(list)).apply()
    }

    /** The list saved under key, read as challenge questions; empty when nothing was saved. */
    fun getArrayList(key: String, activity: Activity): List<QuestionsItem> {
        val json = PreferenceManager.getDefaultSharedPreferences(activity).getString(key, null) ?: return emptyList()
        // The TypeToken keeps the element type, so Gson builds QuestionsItem objects rather than
        // generic maps.
        return Gson().fromJson(json, object : TypeToken<List<QuestionsItem>>() {}.type)
    }
}
