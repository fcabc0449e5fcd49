/*
 * Shows a small untitled dialog for editing a batch name, prefilled with the given name and title,
 * and reports the result only through EventBus. The flag picks the event: 2 posts NameChangeEvent
 * with the new name, while 4 and 6 reveal the type picker and post NameChangeEventNew with the
 * name and true for Public or false for Private. With any other flag, submit does nothing and the
 * dialog stays open until cancelled.
 */
package com.talnenia.connect.admin.views.batch

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.alvalix.talnenia.R
import com.talnenia.connect.utils.events.NameChangeEvent
import com.talnenia.connect.utils.events.NameChangeEventNew

import org.greenrobot.eventbus.EventBus

public class EditBatchDialog {
    public fun showDialog(
        activity: Context,
        name: String,
        title: String,
        flag: Int
    ) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.edit_batch_layout)
        // Sized to wrap its content and given a transparent window background so only the layout's
        // own drawing shows.
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvSubmit = dialog.findViewById<TextView>(R.id.tvSubmit)
        val etBatchName = dialog.findViewById<TextView>(R.id.etBatchName)
        val tvContentName = dialog.findViewById<TextView>(R.id.tvContentName)
        val llBType = dialog.findViewById<LinearLayout>(R.id.llBType)
        val radioGrp = dialog.findViewById<RadioGroup>(R.id.radioGrp)

        // flags 4 and 6 also let the user pick the batch type
        if (flag == 6 || flag == 4){
            llBType.visibility = View.VISIBLE
        }

        tvContentName.text = title
        etBatchName.text = name

        tvSubmit.setOnClickListener {
            if(flag==2){
                EventBus.getDefault().post(NameChangeEvent(etBatchName.text.toString()))
                dialog.dismiss()
            }
            if (flag == 6 || flag == 4){
                val selectedId = radioGrp.checkedRadioButtonId
                // A radio button must be checked before submit; its id is looked up in the dialog
                // and cast to RadioButton.
                val selectedRadioButton = dialog.findViewById<View>(selectedId) as RadioButton
                val selectedBtName = selectedRadioButton.text
                // The label must equal "Private" or "Public" exactly; any other text posts nothing
                // and keeps the dialog open.
                if (selectedBtName == "Private"){
                    EventBus.getDefault().post(NameChangeEventNew(etBatchName.text.toString(),false))
                    dialog.dismiss()
                }else if (selectedBtName == "Public"){
                    EventBus.getDefault().post(NameChangeEventNew(etBatchName.text.toString(),true))
                    dialog.dismiss()
                }

            }

        }

        dialog.show()
    }

}
