/*
 * Shows a popup with a title and a text field prefilled with a file name. On submit it posts a
 * NameEditEvent carrying the new text and the file id on the default EventBus, then dismisses.
 * Nothing is returned to the caller, so the result reaches other code only through that event.
 */
package com.talnenia.connect.admin.views.content

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.alvalix.talnenia.R
import com.talnenia.connect.utils.events.NameEditEvent

import org.greenrobot.eventbus.EventBus

class EditFileDialog {


    fun showDialog(activity: Context, id: String, name: String, flag: Int, title: String) {
        val dialog = Dialog(activity)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)


        // Cancelling with back or an outside touch dismisses without posting any event.
        dialog.setCancelable(true)

        dialog.setContentView(R.layout.edit_content_file_dialog)


        dialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        val tvSubmit = dialog.findViewById(R.id.tvEditSubmit) as TextView
        val etName = dialog.findViewById(R.id.etEditFileName) as TextView
        val tvTitle = dialog.findViewById(R.id.tvEditTitle) as TextView


        tvTitle.text = title
        etName.text = name

        // Publish the edited name together with the file id
        tvSubmit.setOnClickListener {
            EventBus.getDefault().post(NameEditEvent(etName.text.toString(), id))
            dialog.dismiss()
        }




        dialog.show()




    }
}
