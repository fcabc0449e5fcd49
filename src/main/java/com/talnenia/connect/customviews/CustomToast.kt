/*
 * Wraps a context so callers can show a short toast with one call.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.widget.Toast

class CustomToast(private val context: Context) {

    fun setCustomToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
