/*
 * Shows a modal password form. When the first field is filled and both fields match, it posts a
 * PasswordEditEvent carrying the new password and uid on EventBus and closes. The dialog sends no
 * request itself.
 */
package com.talnenia.connect.admin.views.batch

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import com.alvalix.talnenia.R
import com.talnenia.connect.utils.events.PasswordEditEvent

import org.greenrobot.eventbus.EventBus

class ChangePasswordDialog {
    fun showDialog(activity: Context, uid: String) {

        var dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.change_password_layout)

        val pswd1 = dialog.findViewById<EditText>(R.id.pswd1)
        val pswd2 = dialog.findViewById<EditText>(R.id.pswd2)
        val button = dialog.findViewById(R.id.tvSubmit) as TextView
        button.setOnClickListener {
            // Only the first field is checked for emptiness. An empty second field then fails the
            // match check, so "abc" and "" show the mismatch error.
            if (pswd1.text.isEmpty()) {
                pswd1.error = "Required"
                return@setOnClickListener
            }
            if (pswd1.text.toString() != pswd2.text.toString()) {
                pswd2.error = "Passwords do not match"
                return@setOnClickListener
            }
            // Posting comes before dismissal, so the event is sent even though the dialog then
            // closes.
            EventBus.getDefault().post(PasswordEditEvent(pswd1.text.toString(), uid))
            dialog.dismiss()
        }

        // The size and transparent background are applied after setContentView and before show.
        // The layout's own background then forms the visible box.
        dialog.window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}
