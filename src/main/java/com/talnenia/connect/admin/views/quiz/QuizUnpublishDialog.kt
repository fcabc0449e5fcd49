/*
 * Shows a yes/no confirmation dialog from the quiz_delete_dialog layout and carries the quiz and
 * batch ids into the event posted on the default EventBus. The dialog sends nothing itself; No, a
 * back press or a touch outside only closes it.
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
import com.talnenia.connect.utils.events.UnpublishQuizEvent

import org.greenrobot.eventbus.EventBus

class QuizUnpublishDialog {

    /**
     * Yes posts UnpublishQuizEvent(qid, bid), which QuizBatchActivity sends to the server.
     */
    fun showDialog(activity: Context, qid: String, bid: String, text: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.quiz_delete_dialog)
        dialog.findViewById<TextView>(R.id.tvText).text = text
        dialog.findViewById<View>(R.id.btYes).setOnClickListener {
            EventBus.getDefault().post(UnpublishQuizEvent(qid, bid))
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btNo).setOnClickListener { dialog.dismiss() }
        // Clears the default window background so only the layout's own shape shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}
