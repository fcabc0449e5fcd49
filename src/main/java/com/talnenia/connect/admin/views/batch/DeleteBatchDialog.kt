/*
 * Shows a yes/no confirmation dialog from the quiz_delete_dialog layout, and Yes posts a
 * DeleteBatchEvent on the default EventBus. The dialog deletes nothing itself; whatever subscribes
 * to that event acts on it, and a back press or No only closes the dialog.
 */
package com.talnenia.connect.admin.views.batch

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView

import com.alvalix.talnenia.R
import com.talnenia.connect.utils.events.DeleteBatchEvent

import org.greenrobot.eventbus.EventBus

class DeleteBatchDialog {

    /**
     * Yes posts DeleteBatchEvent(stat): 1 deletes, 2 restores the selected batches, students or
     * faculty. No only dismisses.
     */
    fun showDialog(activity: Context, text: String, stat: Int) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.quiz_delete_dialog)
        dialog.findViewById<TextView>(R.id.tvText).text = text
        dialog.findViewById<View>(R.id.btYes).setOnClickListener {
            EventBus.getDefault().post(DeleteBatchEvent(stat))
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btNo).setOnClickListener { dialog.dismiss() }
        // Clears the default window background so only the layout's own drawing shows around its
        // content.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}
