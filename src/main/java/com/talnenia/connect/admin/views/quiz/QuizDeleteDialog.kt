/*
 * Shows a cancellable confirmation dialog with no title and the given text. Yes posts a
 * DeleteQuizEvent carrying the id to the default EventBus and closes the dialog, and No only
 * closes it. The dialog never deletes anything: whatever subscribes to DeleteQuizEvent has to act
 * on it.
 */
package com.talnenia.connect.admin.views.quiz

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView

import com.alvalix.talnenia.R
import com.talnenia.connect.utils.events.DeleteQuizEvent

import org.greenrobot.eventbus.EventBus

class QuizDeleteDialog {

    fun showDialog(activity: Context,id: String, text: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.quiz_delete_dialog)
        dialog.findViewById<TextView>(R.id.tvText).text = text
        dialog.findViewById<View>(R.id.btYes).setOnClickListener {
            EventBus.getDefault().post(DeleteQuizEvent(id))
            dialog.dismiss()

        }
        dialog.findViewById<View>(R.id.btNo).setOnClickListener { dialog.dismiss() }
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

    }

}
