/*
 * Builds and shows a leave-request dialog whose two buttons depend on the entry's current status.
 * The Yes button posts a LeaveRequestEvent with the target status, which AdminLeaveActivity sends
 * to the server; the No button posts only for a pending entry. Either button dismisses the dialog,
 * and since it is cancelable, back or an outside tap closes it with no event.
 */
package com.talnenia.connect.admin.views.leave

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import com.alvalix.talnenia.R
import com.talnenia.connect.utils.events.LeaveRequestEvent
import org.greenrobot.eventbus.EventBus

class ShowLeaveDialog {


    /**
     * n, d and r are shown as the name, the date text and the reason; id is passed back unchanged
     * in any posted event.
     */
    fun showDialog(activity: Context, id: String, n: String, d: String, r: String, status: Int) {

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.leave_request_dialog)
        val window = dialog.window
        // Clears the default window background so only the layout's own drawing shows.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()

        val btYes: TextView = dialog.findViewById<View>(R.id.btYes) as TextView
        val btNo: TextView = dialog.findViewById<View>(R.id.btNo) as TextView
        val tvContentName: TextView = dialog.findViewById<View>(R.id.tvContentName) as TextView
        val tvBatchName: TextView = dialog.findViewById<View>(R.id.tvBatchName) as TextView
        val tvReason: TextView = dialog.findViewById<View>(R.id.tvReason) as TextView
        // status: 0 pending, 1 approved, 2 rejected
        when (status) {
            0 -> {
                btYes.setText("Accept")
                btNo.setText("Decline")
            }
            1 -> {
                btYes.setText("Reject")
                btNo.setText("Cancel")
            }
            2 -> {
                btYes.setText("Approve")
                btNo.setText("Cancel")
            }
        }
        tvContentName.text = n
        tvBatchName.text = d
        tvReason.text = r
        // Yes moves each status to another: pending becomes approved (1), approved becomes
        // rejected (2) and rejected becomes approved (1). Any other status posts nothing and only
        // dismisses.
        btYes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                when (status) {
                    0 -> {
                        EventBus.getDefault().post(LeaveRequestEvent(id, 1))
                    }
                    1 -> {
                        EventBus.getDefault().post(LeaveRequestEvent(id, 2))
                    }
                    2 -> {
                        EventBus.getDefault().post(LeaveRequestEvent(id, 1))
                    }
                }
                dialog.dismiss()
            }


        })

        btNo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // For a pending entry No means decline and posts status 2; for other statuses it
                // is a plain cancel.
                if(status == 0){
                    EventBus.getDefault().post(LeaveRequestEvent(id, 2))
                }
                dialog.dismiss()
            }


        })

    }

}
