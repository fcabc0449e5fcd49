/*
 * Builds a confirmation dialog for one event that shows its title, description and date text. A
 * yes answer becomes a DeleteEvent posted on the default EventBus for subscribers to act on. The
 * id is carried only into that event, and this class deletes nothing itself.
 */
package com.talnenia.connect.admin.views.events

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import com.alvalix.talnenia.R
import com.talnenia.connect.utils.events.DeleteEvent
import org.greenrobot.eventbus.EventBus

class ShowEventDialog {
    fun showDialog(activity: Context, id: String, t: String, d: String, date: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.view_event_dialog)

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog is shown before its views are looked up; this works because setContentView
        // has already inflated them.
        dialog.show()

        val btYes = dialog.findViewById<TextView>(R.id.btYes)
        val btNo = dialog.findViewById<TextView>(R.id.btNo)
        val tvContentName = dialog.findViewById<TextView>(R.id.tvContentName)
        val tvBatchName = dialog.findViewById<TextView>(R.id.tvBatchName)
        val tvReason = dialog.findViewById<TextView>(R.id.tvReason)
        val tvReasonText = dialog.findViewById<TextView>(R.id.tvReasonText)
        tvContentName.text=t
        tvBatchName.text=date
        tvReason.text=d

        btNo.setOnClickListener{
            dialog.dismiss()
        }
        btYes.setOnClickListener{
            EventBus.getDefault().post(DeleteEvent(id))
            dialog.dismiss()
        }


    }
}
