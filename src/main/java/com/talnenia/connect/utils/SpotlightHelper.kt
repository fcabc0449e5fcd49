/*
 * Shows a dark text bubble in a popup anchored below a view, closed by tapping it.
 */
package com.talnenia.connect.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

object SpotlightHelper {

    /** Shows title and description in a bubble under target; a tap closes it. */
    fun showSpotlight(target: View, title: String, description: String, activity: Activity) {
        val bubble = TextView(activity)
        bubble.text = "$title\n$description"
        bubble.setTextColor(Color.WHITE)
        bubble.setBackgroundColor(Color.argb(230, 33, 33, 33))
        bubble.setPadding(32, 24, 32, 24)
        val popup = PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        bubble.setOnClickListener { popup.dismiss() }
        // Posting waits until the target has been attached and laid out. The popup is skipped if
        // the activity is finishing, because a window shown for a finishing activity can fail.
        target.post { if (!activity.isFinishing) popup.showAsDropDown(target) }
    }
}
