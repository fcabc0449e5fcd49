/*
 * Shows an untitled, cancelable confirmation dialog for deleting one item. Confirming does not
 * delete anything here. It posts a DeleteContentEvent with the given id on the default EventBus
 * and closes the dialog. VideoFilesActivity subscribes to that event and sends the delete request.
 * Either button closes the dialog.
 */
package com.talnenia.connect.admin.views.content

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView

import com.alvalix.talnenia.R
import com.talnenia.connect.utils.events.DeleteContentEvent

import org.greenrobot.eventbus.EventBus

class ShowDeleteDialog {

    fun showDialog(activity: Context, id: String, n: String, b: String) {

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.delete_content_dialog)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        //init view
        val yes = dialog.findViewById<TextView>(R.id.btYes)
        val no = dialog.findViewById<TextView>(R.id.btNo)
        val contentName = dialog.findViewById<TextView>(R.id.tvContentName)
        val batchName = dialog.findViewById<TextView>(R.id.tvBatchName)
        // Both name labels stay hidden, so the dialog shows only the confirmation text and the two
        // buttons.
        contentName.visibility=View.GONE
        batchName.visibility=View.GONE


        yes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The event is handled only if a subscriber is registered at this moment, as
                // VideoFilesActivity is between onStart and onStop.
                EventBus.getDefault().post(DeleteContentEvent(id))
                dialog.dismiss()
            }
        })

        no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }
}
